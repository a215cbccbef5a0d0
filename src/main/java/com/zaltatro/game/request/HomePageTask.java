/*
 * Loads the home page in one batch call that bundles several commands, each named by its "i"
 * value. fetchHomePage always asks for the requested page of the new-game list, and on page 1 it
 * adds the first page of two more app lists and a banner list. Each command id is recorded in
 * requestedCmds before sending. HomePageParser walks the reply array and stops once it has seen as
 * many entries as there are recorded commands. It dispatches each entry on its own "i" field, so
 * the order of entries in the reply does not matter, and the parsed lists and titles land in a
 * HomePageResponse.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.BannerInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据请求(新游戏+快过来玩+下个鼻子海+banner)
 *
 */
public class HomePageTask extends BaseRequest {

    /**
     * Sends the command list to the batch URL from ApiUrls.
     */
    private class HomePageRequest extends BatchRequest {

        @Override
        public String getUrl() {
            return ApiUrls.getBatchUrl();
        }
    }

    // 任务请求结果解析
    private class HomePageParser extends BaseResponseHandler<HomePageResponse> {

        /**
         * Entries whose code is not 1, or whose "data" is null, are skipped silently. A missing
         * "title" or "list", or a malformed element, throws JSONException, which stops the loop.
         * Entries after the failing one are then not parsed, while fields already set stay in the
         * response.
         */
        @Override
        protected void parseResponse(HomePageResponse responseObj, String jsonStr) {
            try {
                JSONArray json = new JSONArray(jsonStr);
                int length = json.length();
                for (int i = 0; i < length; i++) {
                    // 没有读取到请求，跳出
                    if (i >= requestedCmds.size()) {
                        break;
                    }

                    JSONObject jsonterm = json.getJSONObject(i);

                    JSONObject res = jsonterm.getJSONObject("res");
                    int cmd = jsonterm.getInt("i");

                    int code = res.getInt("code");
                    // 如果请求成功的话
                    if (code == 1 && !res.isNull("data")) {
                        // A fresh list is made per entry, so each of the three app lists gets its
                        // own ArrayList.
                        ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
                        if (cmd == 9) {// 解析新游戏的列表
                            JSONObject data = res.getJSONObject("data");
                            if (data != null) {
                                String title = data.getString("title");
                                if (title != null) {
                                    responseObj.setNewGameTitle(title);
                                }

                                JSONArray list = data.getJSONArray("list");
                                if (list != null) {
                                    int size = list.length();
                                    for (int j = 0; j < size; j++) {
                                        JSONObject appJson = list.getJSONObject(j);
                                        // Each AppInfo is built with the same constructor argument
                                        // 33 before AppInfo.populateFromJson fills it from the
                                        // element.
                                        AppInfo appInfo = new AppInfo(33);
                                        AppInfo.populateFromJson(appInfo, appJson);
                                        appInfos.add(appInfo);

                                    }
                                    // 新游戏的列表赋值
                                    responseObj.setNewGameList(appInfos);
                                }
                            }
                            // Only the new-game entry sets ok, so ok is true only when that entry
                            // had code 1 and was parsed through. A reply where only the other
                            // lists succeeded leaves ok false.
                            responseObj.setOk(true);

                        } else if (cmd == 72) {// 解析今日在线应用列表
                            // Same shape as the new-game entry, but fills the today-online title
                            // and list and does not touch ok.
                            JSONObject data = res.getJSONObject("data");
                            if (data != null) {
                                String title = data.getString("title");
                                if (title != null) {
                                    responseObj.setTodayOnlineTitle(title);
                                }

                                JSONArray list = data.getJSONArray("list");
                                if (list != null) {
                                    int size = list.length();
                                    for (int j = 0; j < size; j++) {
                                        JSONObject appJson = list.getJSONObject(j);
                                        AppInfo appInfo = new AppInfo(33);

                                        AppInfo.populateFromJson(appInfo, appJson);
                                        appInfos.add(appInfo);

                                    }
                                    // 今日在线的列表赋值
                                    responseObj.setTodayOnlineList(appInfos);
                                }
                            }

                        } else if (cmd == 73) {// 解析下个鼻子海列表
                            // Same shape again, for the pre-download title and list.
                            JSONObject data = res.getJSONObject("data");
                            if (data != null) {
                                String title = data.getString("title");
                                if (title != null) {
                                    responseObj.setPreDownloadTitle(title);
                                }
                                JSONArray list = data.getJSONArray("list");
                                if (list != null) {
                                    int size = list.length();
                                    for (int j = 0; j < size; j++) {
                                        JSONObject appJson = list.getJSONObject(j);
                                        AppInfo appInfo = new AppInfo(33);
                                        AppInfo.populateFromJson(appInfo, appJson);
                                        appInfos.add(appInfo);

                                    }
                                    // 下个鼻子海的列表赋值
                                    responseObj.setPreDownloadList(appInfos);
                                }
                            }
                        } else if (cmd == 1074) {// banner
                            // Banner data is a JSON array itself, not an object with a title and a
                            // list; BannerInfo.fromJson builds each entry.
                            JSONArray data = res.getJSONArray("data");
                            if (data != null) {
                                ArrayList<BannerInfo> bannerInfos = new ArrayList<BannerInfo>();
                                int size = data.length();
                                for (int j = 0; j < size; j++) {
                                    JSONObject appJson = data.getJSONObject(j);

                                    BannerInfo info = BannerInfo.fromJson(appJson);
                                    bannerInfos.add(info);
                                }
                                // An empty banner array leaves banners null. The app lists, by
                                // contrast, are set even when empty.
                                if (bannerInfos.size() > 0) {
                                    responseObj.setBanners(bannerInfos);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    // 记录请求命令，在结果解析时赋值
    private ArrayList<Integer> requestedCmds = new ArrayList<Integer>();

    // 任务请求结果代理
    public static class HomePageResponse extends ResultInfo {
        /**
         * Any list or title here stays null when its command was not sent, as on pages after the
         * first, or when its entry was skipped.
         */
        private ArrayList<AppInfo> newGameList;// 新游戏
        private ArrayList<BannerInfo> banners;// banner列表

        private String newGameTitle;// 新游戏列表标题
        private String todayOnlineTitle;// 快过来玩列表标题
        private String preDownloadTitle;// 下个鼻子海列表标题

        private ArrayList<AppInfo> todayOnlineList;// 快过来玩列表
        private ArrayList<AppInfo> preDownloadList;// 下个鼻子海列表

        public ArrayList<AppInfo> getNewGameList() {
            return newGameList;
        }

        public void setNewGameList(ArrayList<AppInfo> appInfos) {
            this.newGameList = appInfos;
        }

        public ArrayList<BannerInfo> getBanners() {
            return banners;
        }

        public void setBanners(ArrayList<BannerInfo> bannerInfos) {
            this.banners = bannerInfos;
        }

        public String getNewGameTitle() {
            return newGameTitle;
        }

        public void setNewGameTitle(String titleNewGame) {
            this.newGameTitle = titleNewGame;
        }

        public String getTodayOnlineTitle() {
            return todayOnlineTitle;
        }

        public void setTodayOnlineTitle(String titleTodayOnline) {
            this.todayOnlineTitle = titleTodayOnline;
        }

        public String getPreDownloadTitle() {
            return preDownloadTitle;
        }

        public void setPreDownloadTitle(String titlePreDownload) {
            this.preDownloadTitle = titlePreDownload;
        }

        public ArrayList<AppInfo> getTodayOnlineList() {
            return todayOnlineList;
        }

        public void setTodayOnlineList(ArrayList<AppInfo> tdOnlineGameInfos) {
            this.todayOnlineList = tdOnlineGameInfos;
        }

        public ArrayList<AppInfo> getPreDownloadList() {
            return preDownloadList;
        }

        public void setPreDownloadList(ArrayList<AppInfo> preDownloadGameInfos) {
            this.preDownloadList = preDownloadGameInfos;
        }

    }

    /**
     * 请求首页数据，第一页时同时请求其它列表和banner
     *
     * @param page
     *            页码
     * @param pageSize
     *            每页条数
     */
    public HomePageResponse fetchHomePage(int page, int pageSize) throws Exception {
        // One Hashtable is built per command; the first always asks for the new-game list with the
        // caller's page and pageSize.
        ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> table = new Hashtable<String, Object>();

        final int REQ_BANNER = 1074;// 通过版面id读取广告banner列表
        final int REQ_NEW_GAME = 9;// 发现新游频道
        final int REQ_LVE = 72;// 现在就去玩列表
        final int REQ_POST = 73;// 我扛把子给你看列表

        final int DEFAULT_PLATFORM = 1;

        table.put("i", REQ_NEW_GAME);
        table.put("platform", DEFAULT_PLATFORM);
        table.put("page", page);
        table.put("pagesize", pageSize);

        cmdList.add(table);
        requestedCmds.add(REQ_NEW_GAME);

        // Only page 1 adds the extra commands. Those two app lists always ask for page 1 with the
        // same pageSize, and the banner command sends bannertypeid 5 with no paging. For page 3,
        // cmdList holds a single table with i=9 and page=3.
        if (page == 1) {
            // A new Hashtable is needed for each command because cmdList keeps the reference;
            // reusing table would overwrite the earlier command.
            table = new Hashtable<String, Object>();
            table.put("i", REQ_LVE);
            table.put("platform", DEFAULT_PLATFORM);
            table.put("page", 1);
            table.put("pagesize", pageSize);
            cmdList.add(table);
            requestedCmds.add(REQ_LVE);

            table = new Hashtable<String, Object>();
            table.put("i", REQ_POST);
            table.put("platform", DEFAULT_PLATFORM);
            table.put("page", 1);
            table.put("pagesize", pageSize);
            cmdList.add(table);
            requestedCmds.add(REQ_POST);

            // 读取banner
            table = new Hashtable<String, Object>();
            table.put("i", REQ_BANNER);
            table.put("bannertypeid", 5);
            cmdList.add(table);
            requestedCmds.add(REQ_BANNER);
        }

        HomePageRequest request = new HomePageRequest();
        ResponsePackage response = new HomePageParser();
        HomePageResponse responseObj = new HomePageResponse();
        request.setCmdList(cmdList);

        // Unlike the single-GET tasks, a sending failure is not caught here but reaches the caller
        // through the declared throws Exception.
        sendRequest(request, response);

        response.getResponseData(responseObj);
        return responseObj;
    }
}
