/*
 * Fetches the state of one item id through command 2003, signed the same way as the goods query.
 * The signature covers the user id, the item id and a fixed suffix. From the data object of each
 * successful reply, the parser copies item id, status, join count, credit count and message into
 * an ItemStatusResponse.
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

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取期次状态
 *
 */
public class ItemStatusRequest extends BaseRequest {
    /**
     * One id is appended per loadItemStatus call, and the parser reads at most this many reply
     * entries.
     */
    private ArrayList<Integer> sentCmds;

    public ItemStatusRequest() {
        sentCmds = new ArrayList<Integer>();
    }

    public ItemStatusResponse loadItemStatus(long itemId) throws Exception {
        ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 2003);
        params.put("actid", itemId);
        // sign receives a string built from the user id, the item id and a constant suffix.
        String keyStr = UserEnvironment.getUserId() + itemId + "SIGN_SECRET_PLACEHOLDER";
        params.put("sign", CodecUtil.sign(keyStr));
        cmdList.add(params);
        sentCmds.add(2003);

        ItemStatusHttpRequest request = new ItemStatusHttpRequest();
        ResponsePackage handler = new ItemStatusResponseParser();
        ItemStatusResponse response = new ItemStatusResponse();
        request.setCmdList(cmdList);
        this.sendRequest(request, handler);
        handler.getResponseData(response);
        return response;
    }

    private class ItemStatusHttpRequest extends BatchRequest {
        @Override
        public String getUrl() {
            return ApiUrls.getGameCenterUrl();
        }
    }

    /**
     * Numeric fields stay 0 until a reply with code 1 and an object data is parsed. optInt also
     * keeps them 0 when a key is absent.
     */
    public static class ItemStatusResponse extends ResultInfo {
        private int itemId;
        private int status;
        private int joinNum;
        private int creditNum;
        /**
         * Filled from data.message. This parser never writes the inherited message field.
         */
        private String message2;

        public int getJoinNum() {
            return joinNum;
        }

        public void setJoinNum(int joinNum) {
            this.joinNum = joinNum;
        }

        public int getCreditNum() {
            return creditNum;
        }

        public void setCreditNum(int userLeftScore) {
            this.creditNum = userLeftScore;
        }

        public void setItemId(int goodsId) {
            this.itemId = goodsId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMessage2() {
            return message2;
        }

        public void setMessage2(String optMessage) {
            this.message2 = optMessage;
        }


    }

    private class ItemStatusResponseParser extends
            BaseResponseHandler<ItemStatusResponse> {

        @Override
        protected void parseResponse(ItemStatusResponse response,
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
                        if (!dataArray.isNull("data")) {
                            if (res == 2003) {
                                JSONObject listJson = dataArray.optJSONObject("data");
                                if (listJson != null) {
                                    // Every field is written with optInt or optString, so absent
                                    // keys give 0 or an empty string. A second matching entry
                                    // overwrites the first.
                                    response.setItemId(listJson.optInt("itemid"));
                                    response.setStatus(listJson.optInt("status"));
                                    response.setJoinNum(listJson.optInt("joinnum"));
                                    response.setCreditNum(listJson.optInt("creditnum"));
                                    response.setMessage2(listJson.optString("message"));
                                }
                            }
                        }
                    }
                }
                // ok is set whenever the array parses, including when no entry had code 1 or data
                // was null, so ok alone does not show that the fields were filled.
                response.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
