/*
 * Requests one page of fan entries for a song hash and builds a RankingFansListResponse from the
 * JSON reply. fetchFansPage sends the page number, the upper-cased hash and the current time
 * through NetworkClient with a RankingFansRequest. It then calls RankingFansParser.parse, which
 * reads the body kept by setContext. The reply's msg object supplies a total count and a fans
 * array, and each usable array entry becomes a FanInfo. A request exception returns null, while
 * unparseable or status-0 replies return an object with no fan list.
 */
package com.zaltatro.android.netmusic.bills.rankinglist.musicRecommend;


import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingFansFetcher {
    private String songHash;
    
    /**
     * Written only by fetchFansPage, where it records the last page asked for; nothing in this
     * class reads it back.
     */
    private int pageIndex;

    public RankingFansFetcher(String songHash) {
        this.songHash = songHash;
    }

    /**
     * GET request with no body to the URL held under RANKING_FANS_URL, read afresh from
     * ConfigManager on each call.
     */
    class RankingFansRequest extends RequestPackage {

        @Override
        public String getUrl() {
            return ConfigManager.getInstance().getConfig(
                    AppConfigKeys.RANKING_FANS_URL);
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }


        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "RankingFans";
        }
    }

    /**
     * Result of one page. fans stays null until parse reaches the array, so callers should check
     * it before iterating.
     */
    public static class RankingFansListResponse {
        private ArrayList<FanInfo> fans;
        
        // 粉丝总数
        private int fansNum;
        private int status;

        public int getStatus() {
            return status;
        }
        
        public void setStatus(int status) {
            this.status = status;
        }
        
        public ArrayList<FanInfo> getFans() {
            return fans;
        }

        public void setFans(ArrayList<FanInfo> fansMoreList) {
            this.fans = fansMoreList;
        }

        public int getFansNum() {
            return fansNum;
        }

        public void setFansNum(int fansnum) {
            this.fansNum = fansnum;
        }

        /**
         * One fan entry. All three values are copied as strings, and only when all three keys are
         * present.
         */
        public static class FanInfo {
            private String avatar;
            private String userName;
            private String times;
            public String getAvatar() {
                return avatar;
            }
            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
            public String getUserName() {
                return userName;
            }
            public void setUserName(String uname) {
                this.userName = uname;
            }
            public String getTimes() {
                return times;
            }
            public void setTimes(String times) {
                this.times = times;
            }
            
        }
    }
    

    class RankingFansParser implements ResponsePackage<RankingFansListResponse> {

        /**
         * Body text set by setContext and consumed by parse; null when no body has been decoded.
         */
        public String json;

        @Override
        public void setContext(byte[] bt) {
            try {
                json = new String(bt, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return;
            }
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        @Override
        public void onHeaderException(int i, String s, int j, Header[] aheader) {
        }

        public void parse(RankingFansListResponse rankingFansResponse) {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = null;
                JSONArray arr;
                try {
                    jsonObject = new JSONObject(json);
                    rankingFansResponse.setStatus(jsonObject.optInt("status"));
                    // A status of 0, or no status at all, ends parsing with fansNum 0 and fans
                    // null.
                    if (rankingFansResponse.getStatus() == 0) {
                        return;
                    }
                    
                    // getJSONObject throws when msg is missing or not an object; the catch below
                    // then leaves fansNum and fans unset.
                    JSONObject msgJsonObj = jsonObject.getJSONObject("msg");
                    // 获取粉丝总数
                    rankingFansResponse.setFansNum(msgJsonObj.optInt("fansnum",0));
                    
                    // fansNum is already stored at this point, so a reply that has msg.fansnum but
                    // no fans array keeps the count while fans stays null.
                    arr = msgJsonObj.getJSONArray("fans");
                    ArrayList<RankingFansListResponse.FanInfo> list = new ArrayList<RankingFansListResponse.FanInfo>();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject direct_jobj;
                        try {
                            // Array items that are not objects are skipped rather than aborting
                            // the page.
                            direct_jobj = arr.getJSONObject(i);
                        } catch (Exception e) {
                            continue;
                        }
                        RankingFansListResponse.FanInfo fansDataInfo = new RankingFansListResponse.FanInfo();
                        // An entry missing uname, times or avatar is dropped, so the list can be
                        // shorter than the array; e.g. three entries where one lacks avatar give a
                        // list of two.
                        if (direct_jobj.has("uname") && direct_jobj.has("times") && direct_jobj.has("avatar")) {
                            fansDataInfo.setUserName(direct_jobj.getString("uname"));
                            fansDataInfo.setTimes(direct_jobj.getString("times"));
                            fansDataInfo.setAvatar(direct_jobj.getString("avatar"));
                            list.add(fansDataInfo);
                        }
                    }
                    // Set only after the loop finishes, so a JSONException thrown mid-loop leaves
                    // fans null rather than holding half a list.
                    rankingFansResponse.setFans(list);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onContentException(int id, String s, int i, byte[] abyte) {
        }

        @Override
        public void getResponseData(Object obj) {
            parse((RankingFansListResponse) obj);
        }

    }

    /**
     * The page goes as text under "p" with no range check, so the server decides what an
     * out-of-range page returns.
     */
    public RankingFansListResponse fetchFansPage(int page) {
        this.pageIndex = page;
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("p", String.valueOf(page));
        // toUpperCase runs before the try, so a null hash throws to the caller instead of
        // returning null.
        params.put("songhash", songHash.toUpperCase());
        // Unlike p and songhash, the time is put in as a Long holding milliseconds, not as a
        // String.
        params.put("d",System.currentTimeMillis());

        RankingFansRequest req = new RankingFansRequest();
        RankingFansParser resp = new RankingFansParser();
        RankingFansListResponse fansMoreListInfo = new RankingFansListResponse();
        req.setParams(params);
        NetworkClient hn = NetworkClient.getInstance();
        try {
            hn.request(req, resp);
        } catch (Exception e) {
            // Any request exception collapses to null.
            return null;
        }
        resp.parse(fansMoreListInfo);

        return fansMoreListInfo;
    }
}
