/*
 * Fetches a page of rush-buy goods. fetchRushBuyGoods queues command 67 with page size and page
 * number, sends it as a batch, and returns a RushBuyGoodsResponse whose goods list the handler
 * fills from the reply's "data" array. Send failures are printed rather than thrown, so the method
 * returns a response in every case and callers should check isOk.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.RushBuyGoodsClassInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RushBuyApi extends BaseRequest {
    /**
     * Each call appends 67, and the size of this list caps how many reply entries the handler
     * reads.
     */
    private ArrayList<Integer> commandIds = new ArrayList<Integer>();

    public RushBuyGoodsResponse fetchRushBuyGoods(int pageSize,int page,int limit,int type) {
        ArrayList<Hashtable<String, Object>> l = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 67);
        params.put("pagesize", pageSize);
        params.put("page", page);
        l.add(params);
        commandIds.add(67);

        RushBuyGoodsRequest request = new RushBuyGoodsRequest();
        ResponsePackage responsePackage = new RushBuyGoodsResponseHandler();
        RushBuyGoodsResponse response = new RushBuyGoodsResponse();
        request.setCmdList(l);
        try {
            sendRequest(request, responsePackage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        responsePackage.getResponseData(response);
        return response;
    }


    private class RushBuyGoodsRequest extends BatchRequest {
        @Override
        public String getUrl() {
            return ApiUrls.getApiUrl();
        }
    }

    public static class RushBuyGoodsResponse extends ResultInfo {

        private ArrayList<RushBuyGoodsClassInfo> goodsList;

        public ArrayList<RushBuyGoodsClassInfo> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(ArrayList<RushBuyGoodsClassInfo> list) {
            goodsList = list;
        }
    }

    private class RushBuyGoodsResponseHandler extends BaseResponseHandler<RushBuyGoodsResponse> {

        @Override
        protected void parseResponse(RushBuyGoodsResponse outResponseObj, String result) {

            try {
                JSONArray jsonArray = new JSONArray(result);
                int count = jsonArray.length();
                // Reads at most min(reply length, queued ids) entries.
                for (int i = 0; i < count && i < commandIds.size(); i++) {

                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject res = object.getJSONObject("res");
                    int command = object.getInt("i");

                    // Requires code 1 and non-null data before anything is read, so a successful
                    // reply with null data leaves goodsList null and isOk unset.
                    if (res.getInt("code") == 1 && !res.isNull("data")) {

                        if (command == 67) {

                            ArrayList<RushBuyGoodsClassInfo> list = new ArrayList<RushBuyGoodsClassInfo>();
                            if (!res.isNull("data")) {
                                JSONArray array = res.getJSONArray("data");
                                if (array != null) {
                                    int length = array.length();
                                    for (int j = 0; j < length; j++) {
                                        RushBuyGoodsClassInfo info = RushBuyGoodsClassInfo.fromJson(array.getJSONObject(j));
                                        // Items for which fromJson returns null are dropped.
                                        if (info != null) {
                                            list.add(info);
                                        }
                                    }
                                }

                            }

                            outResponseObj.setGoodsList(list);
                            // Unlike AppListApi, ok is set only when a command-67 entry succeeds,
                            // not after every complete parse.
                            outResponseObj.setOk(true);
                        }
                    }

                }

            } catch (JSONException e) {
                // JSON errors are printed; isOk stays unset unless an earlier entry already set
                // it.
                e.printStackTrace();
            }
        }
    }
}
