/*
 * Fetches one page of ad entries with command 26 and returns them in an AdListResult. fetchAdList
 * builds a single command map holding the page and page size and records the command id in cmdIds.
 * It gives the list to an AdListRequestPackage aimed at ApiUrls.getApiUrl() and calls sendRequest
 * with an AdListResponseParser. The parser reads the reply as a JSON array with one entry per
 * command and fills the result, and getResponseData is then called with the same result object,
 * which is returned.
 */
package com.zaltatro.game.request;

import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AdInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListRequest2 extends BaseRequest {
    /**
     * Command ids sent by this instance; the parser reads at most this many reply entries. Each
     * fetchAdList call appends one and nothing here removes them.
     */
    private ArrayList<Integer> cmdIds;

    public AdListRequest2() {
        this.cmdIds = new ArrayList();
    }

    /**
     * pageIndex and pageSize are sent unchanged as "page" and "pagesize", and anything sendRequest
     * throws reaches the caller.
     */
    public AdListResult fetchAdList(int pageIndex, int pageSize) throws Exception {
        ArrayList requestList = new ArrayList();
        Hashtable params = new Hashtable();
        params.put("i", Integer.valueOf(26));
        params.put("page", Integer.valueOf(pageIndex));
        params.put("pagesize", Integer.valueOf(pageSize));
        requestList.add(params);
        // Recorded before sending because the parser bounds its loop by cmdIds.size(); with an
        // empty list it would read no entry.
        this.cmdIds.add(Integer.valueOf(26));
        AdListRequestPackage requestPackage = new AdListRequestPackage();
        AdListResponseParser responsePackage = new AdListResponseParser();
        AdListResult responseObj = new AdListResult();
        requestPackage.setCmdList(requestList);
        sendRequest(requestPackage, responsePackage);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    private class AdListResponseParser extends BaseResponseHandler<AdListRequest2.AdListResult> {
        private AdListResponseParser() {
        }

        @Override
        protected void parseResponse(AdListRequest2.AdListResult responseObj, String jsonStr) {
            try {
                JSONArray respArray = new JSONArray(jsonStr);
                int size = respArray.length();

                // Stops at the shorter of the reply and cmdIds, e.g. a 3-entry reply after one
                // call reads only entry 0. A missing "res" or "i" throws JSONException, which ends
                // parsing before setOk.
                for (int i = 0; i < size && i < AdListRequest2.this.cmdIds.size(); ++i) {
                    JSONObject jsonObj = respArray.getJSONObject(i);
                    JSONObject jsonRes = jsonObj.getJSONObject("res");
                    int cmd = jsonObj.getInt("i");
                    // An entry whose code is not 1 leaves adInfos untouched, so it stays null
                    // unless some entry succeeded.
                    if (jsonRes.getInt("code") == 1) {
                        ArrayList adInfos = new ArrayList();
                        // A code-1 entry with null data or another command id still stores an
                        // empty list, not null.
                        if (!jsonRes.isNull("data") && cmd == 26) {
                            JSONArray data = jsonRes.getJSONArray("data");
                            if (data != null) {
                                int num = data.length();

                                for (int j = 0; j < num; ++j) {
                                    JSONObject adJson = data.getJSONObject(j);
                                    // The fields below use strict getters, so one ad missing a key
                                    // aborts the whole parse through JSONException and none of the
                                    // ads are stored.
                                    AdInfo adInfo = new AdInfo(43);
                                    adInfo.setType(adJson.getInt("type"));
                                    // adid is read as a long, so a value outside the int range
                                    // is kept whole.
                                    adInfo.setAdId(adJson.getLong("adid"));
                                    adInfo.setTitle(adJson.getString("title"));
                                    adInfo.setImageUrl(adJson.getString("imageurl"));
                                    adInfo.setLink(adJson.getString("link"));
                                    adInfo.setFavor(adJson.getInt("isFavor"));
                                    adInfo.setNewFavor(adJson.getInt("isNewFavor"));
                                    adInfos.add(adInfo);
                                }
                            }
                        }

                        responseObj.setAdInfos(adInfos);
                    }
                }

                // Reached only when no JSONException was thrown, even if no entry had code 1.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private class AdListRequestPackage extends BatchRequest {
        private AdListRequestPackage() {
        }

        @Override
        public String getUrl() {
            return ApiUrls.getApiUrl();
        }
    }

    /**
     * adInfos is null when no entry had code 1 and empty when a code-1 entry had no usable data;
     * if several code-1 entries exist, the last one's list wins.
     */
    public static class AdListResult extends ResultInfo {
        private ArrayList<AdInfo> adInfos;

        public ArrayList<AdInfo> getAdInfos() {
            return adInfos;
        }

        public void setAdInfos(ArrayList<AdInfo> adInfos) {
            this.adInfos = adInfos;
        }
    }
}
