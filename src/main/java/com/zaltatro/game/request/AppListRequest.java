/*
 * Fetches one page of app entries with command 25 and returns them in a GameBannerListResult, the
 * result type of GameBannerListTask. fetchAppList records the command id in cmdIds, sends a
 * single-command batch to ApiUrls.getApiUrl() and lets AppListResponseParser fill the result from
 * the JSON array reply. Each app is filled by AppInfo.populateFromJson, so the field mapping lives
 * there and not in this class.
 */
package com.zaltatro.game.request;

import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.request.GameBannerListTask.GameBannerListResult;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListRequest extends BaseRequest{
    /**
     * Ids of the commands sent; the parser reads no more reply entries than this list holds, and
     * each fetchAppList call adds one.
     */
    private ArrayList<Integer> cmdIds;

    public AppListRequest() {
        cmdIds = new ArrayList<Integer>();
    }

    public GameBannerListResult fetchAppList(int pageIndex, int pageSize) throws Exception {
        ArrayList requestList = new ArrayList();
        Hashtable params = new Hashtable();
        params.put("i", Integer.valueOf(25));
        params.put("page", Integer.valueOf(pageIndex));
        params.put("pagesize", Integer.valueOf(pageSize));
        requestList.add(params);
        // Must come before sendRequest, because with an empty cmdIds the parse loop reads nothing
        // and the result is never marked ok.
        cmdIds.add(Integer.valueOf(25));
        AppListRequest.AppListRequestPackage requestPackage = new AppListRequest.AppListRequestPackage();
        AppListRequest.AppListResponseParser responsePackage = new AppListRequest.AppListResponseParser();
        GameBannerListResult responseObj = new GameBannerListResult();
        requestPackage.setCmdList(requestList);
        this.sendRequest(requestPackage, responsePackage);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    private class AppListResponseParser extends BaseResponseHandler<GameBannerListResult> {
        private AppListResponseParser() {
        }

        @Override
        protected void parseResponse(GameBannerListResult responseObj, String jsonStr) {
            try {
                JSONArray respArray = new JSONArray(jsonStr);
                int size = respArray.length();

                // A reply entry without "res" or "i" throws JSONException and stops the loop,
                // keeping whatever was set so far.
                for (int i = 0; i < size && i < AppListRequest.this.cmdIds.size(); ++i) {
                    JSONObject jsonObj = respArray.getJSONObject(i);
                    JSONObject jsonRes = jsonObj.getJSONObject("res");
                    int cmd = jsonObj.getInt("i");
                    if (jsonRes.getInt("code") == 1) {
                        // Built fresh for each code-1 entry, so the last successful entry's list
                        // replaces any earlier one.
                        ArrayList appInfos = new ArrayList();
                        // Null data or a different command id still stores an empty list rather
                        // than null.
                        if (!jsonRes.isNull("data") && cmd == 25) {
                            JSONArray data = jsonRes.getJSONArray("data");
                            if (data != null) {
                                int num = data.length();

                                for (int j = 0; j < num; ++j) {
                                    // Each element must be a JSON object, or getJSONObject throws
                                    // and no apps are stored.
                                    JSONObject appJson = data.getJSONObject(j);
                                    AppInfo appInfo = new AppInfo(42);
                                    AppInfo.populateFromJson(appInfo, appJson);
                                    appInfos.add(appInfo);
                                }
                            }
                        }

                        responseObj.setApps(appInfos);
                        // Ok only with an entry of code 1, so a reply of failed entries is no success.
                        responseObj.setOk(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private class AppListRequestPackage extends BatchRequest {
        private AppListRequestPackage() {
        }

        @Override
        public String getUrl() {
            return ApiUrls.getApiUrl();
        }
    }
}
