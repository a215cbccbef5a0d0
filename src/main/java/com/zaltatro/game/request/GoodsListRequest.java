/*
 * Queries the goods of one item id through command 2004. The request is signed with CodecUtil.sign
 * over the user id, the item id and a fixed suffix. The parser reads a status value and a message
 * from the data object. It then maps each object in the data object's itemlist array to a
 * GoodsInfo, taking itemid as id, title as name and classid as tag, plus ext1. A reply whose code
 * is not 1 ends parsing at once, before ok is set.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.GoodsInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询期次商品
 *
 */
public class GoodsListRequest extends BaseRequest {
    /**
     * Command ids recorded by each load call. Their count bounds how many reply entries are read.
     */
    private ArrayList<Integer> sentCmds;

    public GoodsListRequest() {
        sentCmds = new ArrayList<Integer>();
    }

    public GoodsListResponse loadGoodsList(long itemId) throws Exception {
        ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 2004);
        params.put("actid", itemId);
        // The input to sign is built from the current user id, the requested id and a constant
        // suffix, in that order. The result goes to the server under sign.
        String keyStr = UserEnvironment.getUserId() + itemId + "SIGN_SECRET_PLACEHOLDER";
        params.put("sign", CodecUtil.sign(keyStr));
        cmdList.add(params);
        sentCmds.add(2004);

        GoodsListHttpRequest request = new GoodsListHttpRequest();
        ResponsePackage handler = new GoodsListResponseParser();
        GoodsListResponse response = new GoodsListResponse();
        request.setCmdList(cmdList);
        this.sendRequest(request, handler);
        handler.getResponseData(response);
        return response;
    }

    private class GoodsListHttpRequest extends BatchRequest {
        @Override
        public String getUrl() {
            return ApiUrls.getGameCenterUrl();
        }
    }

    public static class GoodsListResponse extends ResultInfo {
        /**
         * Filled from data.status with optInt, so it is 0 when the key is absent.
         */
        private int status;
        private ArrayList<GoodsInfo> goodsList;

        public GoodsListResponse() {
        }


        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public ArrayList<GoodsInfo> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(ArrayList<GoodsInfo> goodsList) {
            this.goodsList = goodsList;
        }
    }

    private class GoodsListResponseParser extends
            BaseResponseHandler<GoodsListResponse> {

        @Override
        protected void parseResponse(GoodsListResponse response,
                                     String rootJson) {
            try {
                JSONArray root = new JSONArray(rootJson);
                int len = root.length();
                for (int i = 0; i < len; i++) {
                    if (i >= sentCmds.size())
                        break;
                    JSONObject obj = root.getJSONObject(i);
                    JSONObject dataArray = obj.getJSONObject("res");
                    int res = obj.getInt("i");
                    // Returning here skips the setOk call below, so the first entry with a code
                    // other than 1 ends the loop and leaves ok unset.
                    if (dataArray.getInt("code") != 1)
                        return;
                    if (dataArray.getInt("code") == 1) {
                        if (!dataArray.isNull("data")) {
                            if (res == 2004) {
                                JSONObject goodsObj = dataArray.optJSONObject("data");
                                if (goodsObj != null) {
                                    // optInt and optString give 0 and an empty string for missing
                                    // keys, so status and message are written whenever data is an
                                    // object.
                                    response.setStatus(goodsObj.optInt("status"));
                                    response.setMessage(goodsObj.optString("message"));
                                    JSONArray goodsListJson = goodsObj.optJSONArray("itemlist");

                                    if (goodsListJson != null) {
                                        // An absent or empty itemlist leaves goodsList null rather
                                        // than setting an empty list.
                                        if (goodsListJson.length() > 0) {
                                            ArrayList<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
                                            for (int j = 0; j < goodsListJson.length(); j++) {
                                                GoodsInfo info;
                                                JSONObject json = goodsListJson.optJSONObject(j);

                                                // Non-object items are skipped. For missing fields,
                                                // id and tag become 0 and the strings become empty.
                                                if (json != null) {
                                                    info = new GoodsInfo();
                                                    info.setGoodsId(json.optInt("itemid"));
                                                    info.setExt1(json.optString("ext1"));
                                                    info.setName(json.optString("title"));
                                                    info.setTag(json.optInt("classid"));
                                                    goodsList.add(info);
                                                }
                                            }
                                            // setGoodsList is called only when at least one item
                                            // was an object.
                                            if (goodsList.size() > 0)
                                                response.setGoodsList(goodsList);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when every entry read had code 1 and no JSONException occurred,
                // including when no entry was read at all.
                response.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
