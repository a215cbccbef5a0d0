/*
 * Fetches one page of ranking entries for a given id with command 1802 and returns them as
 * UserRankingInfo objects. fetchRanking sends id, page and pagesize in a single-command batch,
 * recording the command in cmdIds so that RankingResponseParser reads the reply entry. The parser
 * converts each element of the data array with UserRankingInfo.fromJson and marks the result ok
 * once the loop ends. Failures from sendRequest reach the caller.
 */
package com.zaltatro.game.request;

import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.UserRankingInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingRequest extends BaseRequest {
    /**
     * Ids sent; the parse loop reads no more reply entries than this list holds.
     */
    private ArrayList<Integer> cmdIds;

    public RankingRequest() {
        cmdIds = new ArrayList<Integer>();
    }

    public RankingRequest.RankingResult fetchRanking(String id, int page, int pageSize) throws Exception {
        ArrayList requestList = new ArrayList();
        Hashtable params = new Hashtable();
        params.put("i", Integer.valueOf(1802));
        params.put("id", id);
        params.put("page", Integer.valueOf(page));
        params.put("pagesize", Integer.valueOf(pageSize));
        requestList.add(params);
        // Recorded before sending; with an empty list the parser would read no entry.
        cmdIds.add(Integer.valueOf(1802));
        RankingRequest.RankingRequestPackage requestPackage = new RankingRequest.RankingRequestPackage();
        RankingRequest.RankingResponseParser responsePackage = new RankingRequest.RankingResponseParser();
        RankingRequest.RankingResult responseObj = new RankingRequest.RankingResult();
        requestPackage.setCmdList(requestList);
        sendRequest(requestPackage, responsePackage);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    private class RankingResponseParser extends BaseResponseHandler<RankingRequest.RankingResult> {
        private RankingResponseParser() {
        }

        @Override
        protected void parseResponse(RankingRequest.RankingResult responseObj, String jsonStr) {
            try {
                JSONArray respArray = new JSONArray(jsonStr);
                int size = respArray.length();

                for (int i = 0; i < size && i < cmdIds.size(); ++i) {
                    JSONObject jsonObj = respArray.getJSONObject(i);
                    JSONObject jsonRes = jsonObj.getJSONObject("res");
                    int cmd = jsonObj.getInt("i");
                    // Entries with another code or id are skipped with no effect, and unlike in
                    // FlowerCostRequest a failure code does not end parsing, so ok is still set at
                    // the end.
                    if (jsonRes.optInt("code") == 1 && cmd == 1802) {
                        JSONArray data = jsonRes.optJSONArray("data");
                        // A code-1 1802 entry without a data array returns early, leaving ok false
                        // and the list null.
                        if(data == null) {
                            return;
                        }

                        ArrayList rankingInfos = new ArrayList();

                        // An element that is not an object throws JSONException, so no list is
                        // stored and ok stays false.
                        for(int j = 0; j < data.length(); ++j) {
                            JSONObject obj = data.getJSONObject(j);
                            UserRankingInfo rankingInfo = UserRankingInfo.fromJson(obj);
                            rankingInfos.add(rankingInfo);
                        }

                        responseObj.setRankingList(rankingInfos);
                    }
                }

                // Also set when no entry matched, in which case rankingList stays null.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private class RankingRequestPackage extends BatchRequest {
        private RankingRequestPackage() {
        }

        @Override
        public String getUrl() {
            return ApiUrls.getApiUrl();
        }
    }

    /**
     * rankingList is null unless a code-1 1802 entry with data was parsed; an empty data array
     * gives an empty list.
     */
    public static class RankingResult extends ResultInfo {
        private ArrayList<UserRankingInfo> rankingList;

        public ArrayList<UserRankingInfo> getRankingList() {
            return rankingList;
        }

        public void setRankingList(ArrayList<UserRankingInfo> rankingList) {
            this.rankingList = rankingList;
        }
    }
}
