/*
 * Queries the current flower cost and icon with command 1803 and returns them in a
 * FlowerCostResult. fetchFlowerCost sends a single-command batch with no other parameters,
 * recording the id in cmdIds first so that FlowerCostResponseParser reads the reply entry. The
 * parser returns early, leaving ok false, when the 1803 entry fails or lacks its data or flower
 * object.
 */
package com.zaltatro.game.request;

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

public class FlowerCostRequest extends BaseRequest {

    /**
     * Ids sent; the parser reads at most this many reply entries.
     */
    private ArrayList<Integer> cmdIds;

    public FlowerCostRequest() {
        cmdIds = new ArrayList<>();
    }

    public FlowerCostResult fetchFlowerCost() throws Exception {
        ArrayList requestList = new ArrayList();
        Hashtable params = new Hashtable();
        params.put("i", Integer.valueOf(1803));
        requestList.add(params);
        cmdIds.add(Integer.valueOf(1803));
        FlowerCostRequestPackage requestPackage = new FlowerCostRequestPackage();
        FlowerCostResponseParser responsePackage = new FlowerCostResponseParser();
        FlowerCostResult responseObj = new FlowerCostResult();
        requestPackage.setCmdList(requestList);
        sendRequest(requestPackage, responsePackage);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    private class FlowerCostResponseParser extends BaseResponseHandler<FlowerCostRequest.FlowerCostResult> {
        private FlowerCostResponseParser() {
        }

        @Override
        protected void parseResponse(FlowerCostRequest.FlowerCostResult responseObj, String jsonStr) {
            try {
                JSONArray respArray = new JSONArray(jsonStr);
                int size = respArray.length();

                for (int i = 0; i < size && i < cmdIds.size(); ++i) {
                    JSONObject jsonObj = respArray.getJSONObject(i);
                    JSONObject jsonRes = jsonObj.getJSONObject("res");
                    int cmd = jsonObj.getInt("i");
                    // A failed 1803 entry ends parsing without setting ok; entries for other
                    // command ids are skipped.
                    if (cmd == 1803 && jsonRes.optInt("code") != 1) {
                        return;
                    }
                    // Given the check above, this branch holds for every remaining 1803 entry.
                    if (jsonRes.optInt("code") == 1 && cmd == 1803) {
                        JSONObject data = jsonRes.optJSONObject("data");
                        if(data == null) {
                            return;
                        }

                        // A missing data or flower object returns early, so cost stays 0, icon
                        // stays null and ok stays false.
                        JSONObject flower = data.optJSONObject("flower");
                        if(flower == null) {
                            return;
                        }

                        // optInt and optString give 0 and "" when the keys are absent, and the
                        // result is still marked ok.
                        responseObj.setCost(flower.optInt("cost"));
                        responseObj.setIcon(flower.optString("icon"));
                    }
                }

                // Also set when no entry carried id 1803, leaving cost 0 and icon null.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private class FlowerCostRequestPackage extends BatchRequest {
        private FlowerCostRequestPackage() {
        }

        @Override
        public String getUrl() {
            return ApiUrls.getApiUrl();
        }
    }

    /**
     * icon has a setter but no getter in this class.
     */
    public static class FlowerCostResult extends ResultInfo {
        private String icon;
		private int cost;

        public void setIcon(String icon) {
            this.icon = icon;
        }

		public int getCost() {
			return cost;
		}

		public void setCost(int flowerRatio) {
			this.cost = flowerRatio;
		}

    }
}
