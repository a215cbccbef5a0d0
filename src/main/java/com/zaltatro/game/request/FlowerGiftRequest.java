/*
 * Sends a signed flower gift to a target id and returns the gift details the server reports.
 * sendFlowerGift creates the request package first so its timestamp can go into the sign, fills a
 * command 1801 map with the target, type, fixed gift_type 1 and count, records the id in cmdIds
 * and sends it with FlowerGiftResponseParser. The parser builds a FlowerInfo from the reply's data
 * through FlowerInfo.parseJson. Failures from sendRequest reach the caller as exceptions.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.FlowerInfo;
import com.zaltatro.game.util.GameUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowerGiftRequest extends BaseRequest {
    /**
     * Ids sent; they cap how many reply entries the parser reads.
     */
    private ArrayList<Integer> cmdIds;

    public FlowerGiftRequest() {
        this.cmdIds = new ArrayList();
    }

    public FlowerGiftResult sendFlowerGift(String id, int type, int num) throws Exception {
        ArrayList requestList = new ArrayList();
        // Created before the params because buildGiftSign needs its timestamp.
        FlowerGiftRequestPackage requestPackage = new FlowerGiftRequestPackage();
        Hashtable params = new Hashtable();
        params.put("i", Integer.valueOf(1801));
        params.put("id", id);
        params.put("type", Integer.valueOf(type));
        // gift_type is always 1, and buildGiftSign hardcodes the same "1", so a change to one
        // needs the same change to the other.
        params.put("gift_type", Integer.valueOf(1));
        params.put("gift_num", Integer.valueOf(num));
        String sign = this.buildGiftSign(id, requestPackage.getTimestamp(), type, num);
        params.put("sign", sign);
        requestList.add(params);
        this.cmdIds.add(Integer.valueOf(1801));
        FlowerGiftResponseParser responsePackage = new FlowerGiftResponseParser();
        FlowerGiftResult responseObj = new FlowerGiftResult();
        requestPackage.setCmdList(requestList);
        this.sendRequest(requestPackage, responsePackage);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    /**
     * Concatenates id, type, the literal 1, num, user id, pTime and secret key in that order, e.g.
     * id "a9", type 2, num 3 and user 100 give "a9213100" followed by pTime and the key; the
     * result of CodecUtil.sign is lowercased.
     */
    private String buildGiftSign(String id, String pTime, int type, int num) {
        String signStr = id + type + "1" + num + UserEnvironment.getUserId() + pTime + GameUtils.getSecretKey();
        return CodecUtil.sign(signStr).toLowerCase();
    }

    private class FlowerGiftResponseParser extends BaseResponseHandler<FlowerGiftRequest.FlowerGiftResult> {
        private FlowerGiftResponseParser() {
        }

        @Override
        protected void parseResponse(FlowerGiftRequest.FlowerGiftResult responseObj, String jsonStr) {
            try {
                JSONArray respArray = new JSONArray(jsonStr);
                int size = respArray.length();

                for (int i = 0; i < size && i < FlowerGiftRequest.this.cmdIds.size(); ++i) {
                    JSONObject jsonObj = respArray.getJSONObject(i);
                    JSONObject jsonRes = jsonObj.getJSONObject("res");
                    int cmd = jsonObj.getInt("i");
                    // A failed 1801 entry returns at once, leaving ok false.
                    if (cmd == 1801 && jsonRes.optInt("code") != 1) {
                        return;
                    }
                    if (jsonRes.optInt("code") == 1 && cmd == 1801) {
                        JSONObject data = jsonRes.optJSONObject("data");
                        // A successful entry without a data object also returns without setting
                        // ok.
                        if(data == null) {
                            return;
                        }

                        FlowerInfo flowerInfo = FlowerInfo.parseJson(data);
                        // A later code-1 1801 entry would replace this flower.
                        responseObj.setFlower(flowerInfo);
                    }
                }

                // Also set when no entry matched 1801, in which case flower stays null.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private class FlowerGiftRequestPackage extends BatchRequest {
        private FlowerGiftRequestPackage() {
        }

        @Override
        public String getUrl() {
            return ApiUrls.getApiUrl();
        }
    }

    /**
     * flower has package access, so classes in this package can read it directly as well as
     * through the getter.
     */
    public static class FlowerGiftResult extends ResultInfo {
        FlowerInfo flower;

        public FlowerInfo getFlower() {
            return flower;
        }

        public void setFlower(FlowerInfo flower) {
            this.flower = flower;
        }
    }
}
