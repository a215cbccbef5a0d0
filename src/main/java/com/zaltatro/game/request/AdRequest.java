/*
 * Fetches one ad's details from the game API as a single batch command. requestAdInfo builds a
 * command map with command id 12 and the ad id, records 12 in commandIds, and sends it through a
 * BatchRequest subclass aimed at the game API URL. The inner parser reads the reply and fills an
 * AdResponse that the caller gets back. Reply entries are paired with commandIds by position.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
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

/**
 * 单个广告请求
 */
public class AdRequest extends BaseRequest {

    // 已加入请求的命令号
    private ArrayList<Integer> commandIds;

    /**
     * commandIds is the parser's loop bound and the source of each entry's command id. Each call
     * adds to it and nothing removes from it, so a reused instance keeps the ids of earlier calls.
     */
    public AdRequest() {
        commandIds = new ArrayList<Integer>();
    }

    /**
     * Exceptions from sendRequest reach the caller. A reply that fails to parse still returns the
     * response, but setOk(true) has not been called and no ad is set.
     */
    public AdResponse requestAdInfo(long adId) throws Exception {

        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();

        // 添加获取广告请求
        Hashtable<String, Object> goodsClassInfo = new Hashtable<String, Object>();
        goodsClassInfo.put("i", 12);
        goodsClassInfo.put("adid", adId);

        params.add(goodsClassInfo);
        // This must match the "i" value above, because the parser matches the id at each reply
        // index against this list, not against the reply entry's own "i".
        commandIds.add(12);

        AdRequestPackage pkg = new AdRequestPackage();
        ResponsePackage rp = new AdResponseParser();
        AdResponse response = new AdResponse();
        pkg.setCmdList(params);

        sendRequest(pkg, rp);
        rp.getResponseData(response);

        return response;
    }

    private class AdRequestPackage extends BatchRequest {

        @Override
        public String getUrl() {
            return ApiUrls.getGameApiUrl();
        }
    }

    private class AdResponseParser extends BaseResponseHandler<AdResponse> {

        @Override
        protected void parseResponse(AdResponse response, String jsonStr) {
            try {
                JSONArray resultArray = new JSONArray(jsonStr);
                // Both bounds apply: reply entries beyond the recorded commands are ignored, and a
                // shorter reply leaves later commands unread.
                for (int i = 0; i < resultArray.length() && i < commandIds.size(); i++) {
                    int cmdIds = commandIds.get(i);
                    JSONObject results = resultArray.getJSONObject(i);
                    JSONObject resultObject = results.getJSONObject("res");
                    int code = resultObject.getInt("code");
                    // If several entries pass this check, each setAdInfo overwrites the previous
                    // one, so the last one wins.
                    if (code == 1 && cmdIds == 12) {
                        JSONObject data = resultObject.getJSONObject("data");
                        if (data != null) {
                            // Every parsed ad is built with the constructor argument 35 before
                            // populateFromJson fills it.
                            AdInfo adInfo = new AdInfo(35);
                            AdInfo.populateFromJson(adInfo, data);
                            response.setAdInfo(adInfo);
                        }
                    }
                }
                // This runs after the loop even when no entry had code 1, so ok means the array
                // parsed, not that an ad was found. A JSONException, such as a missing "res" or
                // "code", skips it.
                response.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * adInfo stays null unless a command 12 entry with code 1 was parsed.
     */
    public static class AdResponse extends ResultInfo {

        private AdInfo adInfo;

        public AdInfo getAdInfo() {
            return adInfo;
        }

        public void setAdInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
        }

        public AdResponse() {

        }
    }
}
