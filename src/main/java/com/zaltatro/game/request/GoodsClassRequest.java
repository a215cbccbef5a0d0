/*
 * Loads the goods category tied to one activity id through command 2002 on the game center
 * endpoint. loadGoodsClass sends a batch holding one command, with the id as actid. The parser
 * copies the data object of each successful reply into the response through
 * IndianaGoodsClassInfo.fromJson.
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
 * 获取活动的商品分类信息
 */
public class GoodsClassRequest extends BaseRequest {
    /**
     * Grows by one id per loadGoodsClass call and bounds how many reply entries the parser reads.
     */
    private ArrayList<Integer> sentCmds;

    public GoodsClassRequest() {
        sentCmds = new ArrayList<Integer>();
    }

    public GoodsClassResponse loadGoodsClass(long newsId) throws Exception {
        ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 2002);
        // The argument is sent under the key actid as a long.
        params.put("actid", newsId);
        cmdList.add(params);
        sentCmds.add(2002);

        GoodsClassHttpRequest request = new GoodsClassHttpRequest();
        ResponsePackage handler = new GoodsClassResponseParser();
        GoodsClassResponse response = new GoodsClassResponse();
        request.setCmdList(cmdList);
        this.sendRequest(request, handler);
        handler.getResponseData(response);
        return response;
    }

    private class GoodsClassHttpRequest extends BatchRequest {
        @Override
        public String getUrl() {
            return ApiUrls.getGameCenterUrl();
        }
    }

    public static class GoodsClassResponse extends ResultInfo {
        private IndianaGoodsClassInfo goodsInfo;

        public IndianaGoodsClassInfo getGoodsInfo() {
            return goodsInfo;
        }

        public void setGoodsInfo(IndianaGoodsClassInfo goodInfo) {
            this.goodsInfo = goodInfo;
        }
    }

    private class GoodsClassResponseParser extends
            BaseResponseHandler<GoodsClassResponse> {

        @Override
        protected void parseResponse(GoodsClassResponse response,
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
                    if (dataArray.getInt("code") == 1) {
                        // isNull is true for a missing key as well as for a JSON null, so both
                        // cases leave goodsInfo unset.
                        if (!dataArray.isNull("data")) {
                            if (res == 2002) {
                                // optJSONObject returns null when data is not an object, and that
                                // null is passed to fromJson as is.
                                JSONObject goodsInfoJson = dataArray.optJSONObject("data");
                                IndianaGoodsClassInfo info = IndianaGoodsClassInfo.fromJson(goodsInfoJson);
                                // A later matching entry with a non-null result replaces an
                                // earlier one. A null result keeps the previous value.
                                if (info != null)
                                    response.setGoodsInfo(info);
                            }
                        }
                    }
                }
                // ok is set for any reply that parses without a JSONException, whatever its code
                // values.
                response.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
