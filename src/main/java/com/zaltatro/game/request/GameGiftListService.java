/*
 * Fetches game entries with their gift lists in one batch call and flattens every successful
 * sub-reply into a single AppInfo list. queryGameGifts builds one parameter table per command,
 * adds it to the batch and appends the command id to commandIds; the parser later uses that list
 * as an upper bound on how many reply entries it reads. Page 1 sends commands 14, 15 and 1804
 * ahead of the paged command 13, while later pages send only 13. For the three first-page commands
 * the parser records item counts, so callers can tell how many merged entries each one supplied.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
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

public class GameGiftListService extends BaseRequest {
    
    /**
     * Each query appends to this list, and the parser reads only its size.
     */
    private ArrayList<Integer> commandIds;
    
    public GameGiftListService() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        commandIds = new ArrayList<Integer>();
    }

    /**
     * Exceptions from sendRequest or getResponseData reach the caller; JSON errors are caught
     * inside the parser instead.
     */
    public GameGiftListResponse queryGameGifts(int userId, String packages, int page, int pageSize) throws Exception {
        ArrayList<Hashtable<String, Object>> commandArray = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params;
        int command;
        
        //first page
        if (page == 1) {
            params = new Hashtable<String, Object>();
            command = 14;
            params.put("i", command);
            params.put("platform", 1);
            params.put("userid", userId);
            params.put("packagelist", packages);
            commandArray.add(params);
            commandIds.add(command);
    
            params = new Hashtable<String, Object>();
            command = 15;
            params.put("i", command);
            params.put("platform", 1);
            params.put("userid", userId);
            commandArray.add(params);
            commandIds.add(command);
    
            params = new Hashtable<String, Object>();
            command = 1804;
            params.put("i", command);
            params.put("platform", 1);
            params.put("userid", userId);
            commandArray.add(params);
            commandIds.add(command);
        }
        
        // The paged command always comes last in the batch.
        params = new Hashtable<String, Object>();
        command = 13;
        params.put("i", command);
        params.put("platform", 1);
        params.put("userid", userId);
        params.put("page", page);
        params.put("pagesize", pageSize);
        commandArray.add(params);
        commandIds.add(command);

        GameGiftListRequest requestPackage = new GameGiftListRequest();
        ResponsePackage responseParser = new GameGiftListResponseParser();
        GameGiftListResponse responseObj = new GameGiftListResponse();
        requestPackage.setCmdList(commandArray);
        
        sendRequest(requestPackage, responseParser);
        responseParser.getResponseData(responseObj);
        return responseObj;
    }
    
    public static class GameGiftListResponse extends ResultInfo {
        private ArrayList<AppInfo> appInfos;
        // item counts of commands 14, 15 and 1804
        private int[] counts;
        
        public GameGiftListResponse() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            // The counts are zero until the parser fills them, so a page without commands 14, 15
            // or 1804 reports 0 for each.
            counts = new int[3];
        }
        
        public int[] getCounts() {
            return counts;
        }
        
        public ArrayList<AppInfo> getAppInfos() {
            return appInfos;
        }

        public void setAppInfos(ArrayList<AppInfo> appInfo) {
            this.appInfos = appInfo;
        }
    }

    private class GameGiftListResponseParser extends BaseResponseHandler<GameGiftListResponse> {
        private GameGiftListResponseParser() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected void parseResponse(GameGiftListResponse responseObj, String jsonStr) {
            JSONArray respArray = null;
            JSONObject jsonObj = null;
            JSONObject jsonRes = null;
            JSONArray dataArray = null;
            ArrayList<AppInfo> appInfos = null;
            try {
                respArray = new JSONArray(jsonStr);
                int size = respArray.length();
                for (int i=0; i<size && i<commandIds.size(); i++) {
                    jsonObj = respArray.getJSONObject(i);
                    jsonRes = jsonObj.getJSONObject("res");
                    int cmd = jsonObj.getInt("i");
                    if (jsonRes.getInt("code") == 1) {
                        // appInfos stays null when no entry has code 1, so callers can receive a
                        // null list on a response marked ok.
                        if (appInfos == null) {
                            appInfos = new ArrayList<AppInfo>();
                        }
                        if (!jsonRes.isNull("data")) {
                            dataArray = jsonRes.getJSONArray("data");
                            if (dataArray != null) {
                                int num = dataArray.length();
                                if (cmd == 14) {
                                    responseObj.getCounts()[0] = num;
                                }
                                if (cmd == 15) {
                                    responseObj.getCounts()[1] = num;
                                }
                                if (cmd == 1804) {
                                    responseObj.getCounts()[2] = num;
                                }
                                for (int j=0; j<num; j++) {
                                    JSONObject appJson = dataArray.getJSONObject(j);
                                    JSONObject gameJson = appJson.getJSONObject("game");
                                    // Every data item gets an AppInfo built with 3 and a fresh
                                    // gift list, even when its gift array is empty.
                                    AppInfo appInfo = new AppInfo(3);
                                    if (gameJson != null) {
                                        AppInfo.populateFromJson(appInfo, gameJson);
                                    }
                                    ArrayList<GiftInfo> giftInfoList = new ArrayList<GiftInfo>();
                                    // getJSONArray throws JSONException when "giftList" is absent,
                                    // which ends the whole parse and leaves ok unset.
                                    JSONArray giftArray = appJson.getJSONArray("giftList");
                                    if (giftArray != null) {
                                        int gLen = giftArray.length();
                                        for (int k = 0; k < gLen; k++) {
                                            JSONObject giftJson = giftArray.getJSONObject(k);
                                            GiftInfo giftInfo = new GiftInfo();
                                            GiftInfo.fillFromJson(giftInfo, giftJson);
                                            giftInfoList.add(giftInfo);
                                        }
                                    }
                                    appInfo.setGiftInfos(giftInfoList);
                                    appInfos.add(appInfo);
                                }
                            }
                        }
                        
                    } 
                }
                
                // This runs only if every entry parsed, and it does not depend on any res.code
                // value; a reply whose commands all failed is still marked ok, with a null list.
                responseObj.setAppInfos(appInfos);
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class GameGiftListRequest extends BatchRequest {
        private GameGiftListRequest() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public String getUrl() {
            // It returns the batch URL used by the other batch requests here; the command tables
            // inside the request choose what is fetched.
            return ApiUrls.getBatchUrl();
        }
    }
    
}
