/*
 * Loads everything a lottery screen shows in one batched call. fetchLotteryData queues two
 * commands, 41 then 40, sends them together and returns a LotteryResponse. The handler dispatches
 * each reply entry on its echoed "i" value rather than on its position. Command 41 yields a list
 * of BoxRollAdInfo roll-ad items. Command 40 yields the award classes, the rules, the single and
 * tenfold draw costs, and optional display settings such as banner, colours and title from
 * "extinfo". Both parts land on the same response object, which is marked ok once the whole reply
 * parses without a JSON error.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.BoxRollAdInfo;
import com.zaltatro.game.entity.LotteryGoodsClassInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryApi extends BaseRequest {
    /**
     * Both ids are appended on each call, so after one call the handler reads up to two entries; a
     * second call on the same instance lets it read up to four.
     */
    private ArrayList<Integer> commandIds = new ArrayList<Integer>();

    public LotteryResponse fetchLotteryData() throws Exception {
        ArrayList<Hashtable<String, Object>> l = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 41);
        l.add(params);
        commandIds.add(41);

        // A fresh map is needed for the second command; reusing the first would leave one map in
        // which put("i", 40) overwrote 41.
        params = new Hashtable<String, Object>();
        params.put("i", 40);
        l.add(params);
        commandIds.add(40);


        LotteryRequest request = new LotteryRequest();
        ResponsePackage responsePackage = new LotteryResponseHandler();
        LotteryResponse response = new LotteryResponse();
        request.setCmdList(l);
        sendRequest(request, responsePackage);

        // The response is populated here, after sendRequest, by the handler's parseResponse.
        responsePackage.getResponseData(response);
        return response;
    }


    private class LotteryRequest extends BatchRequest {
        @Override
        public String getUrl() {
            return ApiUrls.getApiUrl();
        }
    }

    /**
     * Holds the results of both commands. Fields belonging to one command keep their Java defaults
     * (null or 0) if that command's entry is missing or failed.
     */
    public static class LotteryResponse extends ResultInfo {

        /**
         * Display strings, filled only from the optional "extinfo" object of command 40.
         */
        private String background;
        private String title;
        private String labelColor;
        private String explain;
        private String btnColor;
        private String banner;
        private String explainBackground;

        public String getExplainBackground() {
            return explainBackground;
        }

        public void setExplainBackground(String explainBackground) {
            this.explainBackground = explainBackground;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLabelColor() {
            return labelColor;
        }

        public void setLabelColor(String labelColor) {
            this.labelColor = labelColor;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getBtnColor() {
            return btnColor;
        }

        public void setBtnColor(String btnColor) {
            this.btnColor = btnColor;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        /**
         * Draw settings from command 40: rule text and the costs of one draw and of ten draws.
         */
        private String lotteryRules;
        private int lotteryCostOne;
        private int lotteryCostTen;
        /**
         * Award classes come from command 40; roll-ad items come from command 41.
         */
        private ArrayList<LotteryGoodsClassInfo> lotteryGoodsList;
        private ArrayList<BoxRollAdInfo> rollAdList;

        public String getLotteryRules() {
            return lotteryRules;
        }

        public void setLotteryRules(String lotteryRules) {
            this.lotteryRules = lotteryRules;
        }

        public int getLotteryCostOne() {
            return lotteryCostOne;
        }

        public void setLotteryCostOne(int lotteryCostOne) {
            this.lotteryCostOne = lotteryCostOne;
        }

        public int getLotteryCostTen() {
            return lotteryCostTen;
        }

        public void setLotteryCostTen(int lotteryCostTen) {
            this.lotteryCostTen = lotteryCostTen;
        }

        public ArrayList<LotteryGoodsClassInfo> getLotteryGoodsList() {
            return lotteryGoodsList;
        }

        public void setLotteryGoodsList(ArrayList<LotteryGoodsClassInfo> lotteryList) {
            lotteryGoodsList = lotteryList;
        }

        public ArrayList<BoxRollAdInfo> getRollAdList() {
            return rollAdList;
        }

        public void setRollAdList(ArrayList<BoxRollAdInfo> nameList) {
            rollAdList = nameList;
        }

    }

    private class LotteryResponseHandler extends BaseResponseHandler<LotteryResponse> {

        @Override
        protected void parseResponse(LotteryResponse outResponseObj, String result) {

            try {
                JSONArray jsonArray = new JSONArray(result);
                int count = jsonArray.length();
                // With the two queued ids and a two-entry reply, i runs over 0 and 1; reply
                // entries beyond the queued count are not read.
                for (int i = 0; i < count && i < commandIds.size(); i++) {

                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject res = object.getJSONObject("res");
                    // Dispatching on this echoed id keeps parsing correct even if the reply lists
                    // command 40 before 41.
                    int command = object.getInt("i");

                    // A failed command is skipped without affecting the other. For example, code 1
                    // for 41 and code 0 for 40 gives a roll-ad list but a null goods list and
                    // costs of 0.
                    if (res.getInt("code") == 1) {

                        if (command == 41) {

                            // Stored even when data is null, so a successful 41 always yields a
                            // non-null, possibly empty, roll-ad list.
                            ArrayList<BoxRollAdInfo> list = new ArrayList<BoxRollAdInfo>();
                            if (!res.isNull("data")) {
                                JSONArray array = res.getJSONArray("data");
                                if (array != null) {
                                    int length = array.length();
                                    for (int j = 0; j < length; j++) {
                                        list.add(BoxRollAdInfo.fromJson(array.getJSONObject(j)));
                                    }
                                }

                            }

                            outResponseObj.setRollAdList(list);
                        } else if (command == 40) {


                            ArrayList<LotteryGoodsClassInfo> list = new ArrayList<LotteryGoodsClassInfo>();
                            if (!res.isNull("data")) {
                                JSONObject data = res.getJSONObject("data");
                                if (data != null) {
                                    // getJSONArray throws if "awardlist" is missing, which aborts
                                    // the rest of the reply and leaves isOk unset.
                                    JSONArray array = data.getJSONArray("awardlist");
                                    if (array != null) {
                                        int length = array.length();
                                        for (int j = 0; j < length; j++) {
                                            LotteryGoodsClassInfo info = LotteryGoodsClassInfo.fromJson(array.getJSONObject(j));
                                            // Award classes for which fromJson returns null are
                                            // dropped, so the list may be shorter than the JSON
                                            // array.
                                            if (info != null) {
                                                list.add(info);
                                            }
                                        }
                                    }

                                    // optString does not throw on a missing "rules" key. getInt
                                    // below does throw for a missing "cost1" or "cost10", which
                                    // ends the parse before the goods list is stored.
                                    outResponseObj.setLotteryRules(data.optString("rules"));
                                    outResponseObj.setLotteryCostOne(data.getInt("cost1"));
                                    outResponseObj.setLotteryCostTen(data.getInt("cost10"));

                                    // extinfo is optional; without it all seven display fields
                                    // stay null.
                                    JSONObject extInfo = data.optJSONObject("extinfo");
                                    if(extInfo != null){
                                        outResponseObj.setBanner(extInfo.optString("bannerimage"));
                                        outResponseObj.setExplain(extInfo.optString("explain"));
                                        outResponseObj.setBackground(extInfo.optString("background"));
                                        outResponseObj.setBtnColor(extInfo.optString("btncolor"));
                                        outResponseObj.setLabelColor(extInfo.optString("labelcolor"));
                                        outResponseObj.setTitle(extInfo.optString("title"));
                                        outResponseObj.setExplainBackground(extInfo.optString("explainbackground"));
                                    }
                                }
                            }

                            // Stored even when data was null, as an empty list.
                            outResponseObj.setLotteryGoodsList(list);
                        }
                    }

                }
                // Reached after all read entries are processed, whatever their codes.
                outResponseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
