/*
 * Asks the server to exchange a goods item of a given class and returns the outcome with the
 * exchanged item and the user's updated totals. exchangeGoods builds one signed command map for id
 * 1902, sends it, and lets ExchangeResponseParser fill an ExchangeResult. Unlike the other
 * requests it catches send failures itself and still calls getResponseData, so callers get a
 * result object rather than an exception. A failure code from the server is copied into the
 * result's code and detail.
 */
package com.zaltatro.game.request;

import android.text.TextUtils;

import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AddressInfo;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.util.GameUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGoodsRequest extends BaseRequest {
    /**
     * Ids sent by this instance; they cap how many reply entries the parser reads.
     */
    private ArrayList<Integer> cmdIds;

    public ExchangeGoodsRequest() {
        cmdIds = new ArrayList<Integer>();
    }

    public ExchangeResult exchangeGoods(int goodsClassId, String payPwd) {
        ExchangeGoodsRequest.ExchangeRequestPackage requestPackage = new ExchangeGoodsRequest.ExchangeRequestPackage();
        ExchangeGoodsRequest.ExchangeResponseParser responsePackage = new ExchangeGoodsRequest.ExchangeResponseParser();
        ExchangeGoodsRequest.ExchangeResult responseObj = new ExchangeGoodsRequest.ExchangeResult();
        ArrayList requestList = new ArrayList();
        Hashtable params = new Hashtable();
        params.put("i", Integer.valueOf(1902));
        params.put("itemtypeid", Integer.valueOf(goodsClassId));
        // A null or empty password is sent as "", which keeps a null value out of the Hashtable,
        // since Hashtable rejects null values.
        params.put("paypwd", !TextUtils.isEmpty(payPwd)?payPwd:"");
        // Concatenates, in order, the class id, user id, password (or "" when empty), the
        // timestamp of this same requestPackage and the secret key, e.g. class 7, user 100 and
        // password "ab" give "7100ab" followed by the timestamp and key.
        String sign = String.valueOf(goodsClassId) + String.valueOf(UserEnvironment.getUserId()) + (TextUtils.isEmpty(payPwd)?"":payPwd) + requestPackage.getTimestamp() + GameUtils.getSecretKey();
        // The signed value is lowercased before it is put in the map.
        params.put("sign", CodecUtil.sign(sign).toLowerCase());
        requestList.add(params);
        cmdIds.add(Integer.valueOf(1902));
        requestPackage.setCmdList(requestList);

        try {
            // Exceptions from sending are printed and not rethrown, so this method never throws
            // from here and the caller must check the result's flags.
            sendRequest(requestPackage, responsePackage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    private class ExchangeResponseParser extends BaseResponseHandler<ExchangeGoodsRequest.ExchangeResult> {
        private ExchangeResponseParser() {
        }

        @Override
        protected void parseResponse(ExchangeGoodsRequest.ExchangeResult responseObj, String jsonStr) {
            try {
                JSONArray respArray = new JSONArray(jsonStr);
                int size = respArray.length();

                for (int i = 0; i < size && i < cmdIds.size(); ++i) {
                    JSONObject jsonObj = respArray.getJSONObject(i);
                    JSONObject jsonRes = jsonObj.getJSONObject("res");
                    int cmd = jsonObj.getInt("i");
                    // Any code other than 1 stores that code and, when present and not null, the
                    // detail text; ok is not set on this path.
                    if (jsonRes.getInt("code") != 1) {
                        responseObj.setCode(jsonRes.getInt("code"));
                        if(!jsonRes.isNull("detail")) {
                            responseObj.setDetail(jsonRes.optString("detail"));
                        }
                    } else if (!jsonRes.isNull("data") && cmd == 1902) {
                        JSONObject obj = jsonRes.getJSONObject("data");
                        if(obj != null) {
                            // Optional getters default missing numbers to 0 and strings to "", but
                            // the ext2 address fields use strict getters, so a partial address
                            // aborts the parse.
                            GoodsInfo goodsInfo = new GoodsInfo();
                            // Always true here, since this branch is reached only when code is 1.
                            responseObj.setSuccess(jsonRes.getInt("code") == 1);
                            goodsInfo.setGoodsId(obj.optInt("itemid"));
                            goodsInfo.setGoodsClassId(obj.optInt("itemtypeid"));
                            goodsInfo.setTag(obj.optInt("classid"));
                            goodsInfo.setIconUrl(obj.optString("image"));
                            goodsInfo.setName(obj.optString("title"));
                            goodsInfo.setNeedScore(obj.optInt("cost"));
                            goodsInfo.setYoubi(obj.optInt("youbi"));
                            goodsInfo.setBalance(obj.optInt("num"));
                            goodsInfo.setState(obj.optInt("status"));
                            goodsInfo.setExt1(obj.optString("ext1"));
                            // ext2 is optional: when it is absent or not an object, the goods keep
                            // no address.
                            JSONObject addObj = obj.optJSONObject("ext2");
                            if(addObj != null) {
                                AddressInfo address = new AddressInfo();
                                address.setName(addObj.getString("name"));
                                address.setTel(addObj.getString("tel"));
                                address.setProvince(addObj.getString("province"));
                                address.setStreet(addObj.getString("street"));
                                goodsInfo.setExt2(address);
                            }

                            // add_time becomes 0 when missing.
                            goodsInfo.setExchangeTime(obj.optLong("add_time"));
                            responseObj.setGoods(goodsInfo);
                            responseObj.setTotalScore(obj.optInt("user_score"));
                            responseObj.setTotalYoubi(obj.optInt("user_youbi"));
                        }

                        // Set for a code-1 1902 entry with data, whether or not later entries
                        // fail.
                        responseObj.setOk(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class ExchangeRequestPackage extends BatchRequest {
        private ExchangeRequestPackage() {
        }

        @Override
        public String getUrl() {
            return ApiUrls.getApiUrl();
        }
    }

    /**
     * success and ok become true only on the code-1 path; otherwise the totals stay 0 and goods
     * stays null.
     */
    public static class ExchangeResult extends ResultInfo {
        private int totalScore;
        private int totalYoubi;
        private boolean success;
        private GoodsInfo goods;

        public int getTotalScore() {
            return this.totalScore;
        }

        public void setTotalScore(int totalScore) {
            this.totalScore = totalScore;
        }

        public int getTotalYoubi() {
            return totalYoubi;
        }

        public void setTotalYoubi(int totalYoubi) {
            this.totalYoubi = totalYoubi;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public GoodsInfo getGoods() {
            return goods;
        }

        public void setGoods(GoodsInfo goods) {
            this.goods = goods;
        }
    }
}
