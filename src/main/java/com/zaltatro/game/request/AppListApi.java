/*
 * Requests a paged list of apps, each with its attached gifts, for one user. fetchAppList builds a
 * batch with a single command (id 16, plus platform, user and paging keys) and records that id in
 * commandIds. It sends the batch through the inherited sendRequest and returns an AppListResponse.
 * The nested handler walks the JSON array reply and, for each successful entry echoing command 16,
 * builds AppInfo objects carrying their GiftInfo lists into the response.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.GiftInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListApi extends BaseRequest {
    /**
     * Ids of the commands queued on this instance. Each fetchAppList call appends one, and the
     * handler reads at most this many reply entries, so the list keeps growing with every call on
     * the same object.
     */
    private ArrayList<Integer> commandIds = new ArrayList<Integer>();

    /**
     * Throws whatever sendRequest or getResponseData throws. JSON errors inside the handler do not
     * propagate: they are printed and leave isOk unset.
     */
    public AppListResponse fetchAppList(int userId, int pageIndex, int pageSize) throws Exception {
        ArrayList<Hashtable<String, Object>> l = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 16);
        params.put("platform", 1);
        params.put("userid", userId);
        params.put("page", pageIndex);
        params.put("pagesize", pageSize);
        // The batch holds one command map; its "i" key is the id the reply echoes back and the
        // handler matches on.
        l.add(params);
        commandIds.add(16);

        AppListRequest request = new AppListRequest();
        ResponsePackage responsePackage = new AppListResponseHandler();
        AppListResponse response = new AppListResponse();
        request.setCmdList(l);
        // The response object is filled only after this returns, when it is passed to
        // getResponseData and populated by the handler's parseResponse.
        sendRequest(request, responsePackage);

        responsePackage.getResponseData(response);
        return response;
    }


    private class AppListRequest extends BatchRequest {
        @Override
        public String getUrl() {
            return ApiUrls.getApiUrl();
        }
    }

    public static class AppListResponse extends ResultInfo {

        private ArrayList<AppInfo> appList;

        public ArrayList<AppInfo> getAppList() {
            return appList;
        }

        public void setAppList(ArrayList<AppInfo> appInfo) {
            appList = appInfo;
        }
    }

    private class AppListResponseHandler extends BaseResponseHandler<AppListResponse> {

        @Override
        protected void parseResponse(AppListResponse outResponseObj, String result) {

            try {
                JSONArray jsonArray = new JSONArray(result);
                int count = jsonArray.length();
                // Stops at the shorter of the reply array and commandIds; for example, a 3-entry
                // reply with one queued id reads only entry 0.
                for (int i = 0; i < count && i < commandIds.size(); i++) {

                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject res = object.getJSONObject("res");
                    int command = object.getInt("i");

                    // Entries whose code is not 1 are skipped without touching the response, so
                    // getAppList stays null if no entry succeeds.
                    if (res.getInt("code") == 1) {

                        ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
                        // With null data or a different command id, an empty list is still stored
                        // below, so every code-1 entry leaves a non-null list.
                        if (!res.isNull("data") && command == 16) {

                            JSONArray array = res.getJSONArray("data");
                            if (array != null) {
                                int length = array.length();
                                for (int j = 0; j < length; j++) {
                                    JSONObject dataObject = array.getJSONObject(j);
                                    // getJSONObject throws when "game" is missing, which abandons
                                    // the whole parse through the catch below and leaves isOk
                                    // unset.
                                    JSONObject gameObject = dataObject.getJSONObject("game");
                                    AppInfo appInfo = new AppInfo(40);
                                    if (gameObject != null) {
                                        AppInfo.populateFromJson(appInfo, gameObject);
                                    }


                                    ArrayList<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
                                    // "giftList" is read the same way, so one item lacking it
                                    // stops parsing of all remaining items.
                                    JSONArray giftArray = dataObject.getJSONArray("giftList");
                                    if (giftArray != null) {
                                        int giftListLength = giftArray.length();
                                        for (int k = 0; k < giftListLength; k++) {
                                            JSONObject giftObject = giftArray.getJSONObject(k);
                                            GiftInfo giftInfo = new GiftInfo();
                                            GiftInfo.fillFromJson(giftInfo, giftObject);
                                            giftInfos.add(giftInfo);
                                        }
                                    }
                                    appInfo.setGiftInfos(giftInfos);
                                    appInfos.add(appInfo);

                                }
                            }

                        }

                        // A later successful entry replaces this list rather than appending to it.
                        outResponseObj.setAppList(appInfos);
                    }
                }
                // Set once the loop finishes, even if every entry had a non-1 code; only a
                // JSONException skips it.
                outResponseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
