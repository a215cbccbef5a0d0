/*
 * Fetches one page of goods categories from the game center endpoint as a batch holding one
 * command, id 2005. loadGoodsClassList builds the command parameters and records the id in
 * sentCmds. It then sends the batch through the inherited sendRequest with a parser, and asks that
 * parser to fill a new response object. The parser walks the JSON array of per-command replies,
 * stopping at the number of ids recorded so far. Each category in a successful reply's data array
 * becomes one entry of the response list.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.IndianaGoodsClassInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页获取商品分类列表
 */
public class GoodsClassListRequest extends BaseRequest {
    /**
     * Command ids appended by every load call on this instance. The parser stops reading reply
     * entries once their index reaches this list's size, so after two calls at most two replies
     * are read.
     */
    private ArrayList<Integer> sentCmds;

    public GoodsClassListRequest() {
        sentCmds = new ArrayList<Integer>();
    }

    public GoodsClassListResponse loadGoodsClassList(int page, int pagesize) throws Exception {
        ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 2005);
        // Paging values go out as strings, so page 2 with pagesize 20 sends "2" and "20".
        params.put("page", "" + page);
        params.put("pagesize", "" + pagesize);
        cmdList.add(params);
        sentCmds.add(2005);

        GoodsClassListHttpRequest request = new GoodsClassListHttpRequest();
        ResponsePackage handler = new GoodsClassListResponseParser();
        GoodsClassListResponse response = new GoodsClassListResponse();
        request.setCmdList(cmdList);
        // The handler is passed to sendRequest before getResponseData is asked to fill the
        // response, so these two calls keep this order.
        this.sendRequest(request, handler);
        handler.getResponseData(response);
        return response;
    }

    private class GoodsClassListHttpRequest extends BatchRequest {
        @Override
        public String getUrl() {
            return ApiUrls.getGameCenterUrl();
        }
    }

    public static class GoodsClassListResponse extends ResultInfo {
        private ArrayList<IndianaGoodsClassInfo> goodsList;

        public ArrayList<IndianaGoodsClassInfo> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(ArrayList<IndianaGoodsClassInfo> list) {
            this.goodsList = list;
        }
    }

    private class GoodsClassListResponseParser extends
            BaseResponseHandler<GoodsClassListResponse> {

        @Override
        protected void parseResponse(GoodsClassListResponse response,
                                     String rootJson) {
            try {
                JSONArray root = new JSONArray(rootJson);
                int len = root.length();
                for (int i = 0; i < len; i++) {
                    // Reply entries beyond the recorded command count are ignored.
                    if (i >= sentCmds.size())
                        break;
                    JSONObject obj = root.getJSONObject(i);
                    JSONObject dataArray = obj.getJSONObject("res");
                    int res = obj.getInt("i");
                    // Only entries whose res.code equals 1 are read. Other entries are skipped,
                    // and any list set earlier is left in place.
                    if (dataArray.getInt("code") == 1) {

                        if (res == 2005) {
                            // optJSONArray yields null when data is missing or not an array, and
                            // then goodsList stays null in the response.
                            JSONArray goodsListJson = dataArray.optJSONArray("data");
                            if (goodsListJson != null) {
                                ArrayList<IndianaGoodsClassInfo> goodsList = new ArrayList<IndianaGoodsClassInfo>();
                                for (int j = 0; j < goodsListJson.length(); j++) {
                                    JSONObject goodsInfoJson = goodsListJson.optJSONObject(j);
                                    // Items that fromJson maps to null are dropped, so a data
                                    // array of five with one null result gives a list of four.
                                    IndianaGoodsClassInfo info = IndianaGoodsClassInfo.fromJson(goodsInfoJson);
                                    if (info != null)
                                        goodsList.add(info);
                                }
                                response.setGoodsList(goodsList);
                            }
                        }
                    }
                }
                // ok is set once the whole array parses without a JSONException, even if no entry
                // had code 1. A parse error leaves it unset.
                response.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
