/*
 * Loads the home screen's entrance data with a single command, 6, for platform 1. It turns the
 * response into four lists: entrance tiles, titled blocks, apps and classes. fetchHomeEntrance
 * sends the command through a HomeEntranceRequest, and a HomeEntranceParser fills a
 * HomeEntranceData from the entry's data object. Entrance tiles and class items are both ClassInfo
 * objects, told apart by type: 1 for entrances and 2 for classes. BlockInfo pairs a section key
 * with its display title, in the order the server gives. Entrances are parsed first because the
 * extended entrance replaces the last tile.
 */
package com.zaltatro.game.request;

import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.ClassInfo;
import com.zaltatro.common.network.protocol.ResponsePackage;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeEntranceApi extends BaseRequest {
    private ArrayList<Integer> cmdIds;

    /**
     * The parser sets all four lists together; they are empty rather than null once a successful
     * entry has been fully read.
     */
    public static class HomeEntranceData extends ResultInfo {
        private ArrayList<ClassInfo> entranceInfos;
        private ArrayList<BlockInfo> blockInfos;
        private ArrayList<AppInfo> appInfos;
        private ArrayList<ClassInfo> classInfos;

        public ArrayList<ClassInfo> getEntranceInfos() {
            return entranceInfos;
        }

        public void setEntranceInfos(ArrayList<ClassInfo> entranceInfos) {
            this.entranceInfos = entranceInfos;
        }

        public ArrayList<BlockInfo> getBlockInfos() {
            return blockInfos;
        }

        public void setBlockInfos(ArrayList<BlockInfo> blockInfos) {
            this.blockInfos = blockInfos;
        }

        public ArrayList<ClassInfo> getClassInfos() {
            return classInfos;
        }

        public void setClassInfos(ArrayList<ClassInfo> classInfos) {
            this.classInfos = classInfos;
        }

        public ArrayList<AppInfo> getAppInfos() {
            return appInfos;
        }

        public void setAppInfos(ArrayList<AppInfo> appInfos) {
            this.appInfos = appInfos;
        }
    }

    /**
     * A section heading: key is appList or classList and title is its display text, as the parser
     * fills them.
     */
    public static class BlockInfo {
        private String title;
        private String key;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

    }

    public HomeEntranceApi() {
        cmdIds = new ArrayList<Integer>();
    }

    /**
     * Throws whatever sendRequest throws; JSON errors are printed inside the parser instead.
     */
    public HomeEntranceData fetchHomeEntrance() throws Exception {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 6);
        params.put("platform", 1);
        requestList.add(params);
        cmdIds.add(6);

        HomeEntranceRequest request = new HomeEntranceRequest();
        ResponsePackage handler = new HomeEntranceParser();
        HomeEntranceData result = new HomeEntranceData();

        request.setCmdList(requestList);
        sendRequest(request, handler);
        handler.getResponseData(result);

        return result;
    }

    private class HomeEntranceRequest extends BatchRequest {
        @Override
        public String getUrl() {
            return ApiUrls.getApiUrl();
        }
    }

    /**
     * Non-static, so it can read the enclosing instance's cmdIds.
     */
    private class HomeEntranceParser extends BaseResponseHandler<HomeEntranceData> {

        @Override
        protected void parseResponse(HomeEntranceData responseObj, String responseJson) {
            try {
                JSONArray jsonArray = new JSONArray(responseJson);
                int cmd;
                for (int i = 0, count = jsonArray.length(); i < count && i < cmdIds.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONObject jsonRes = jsonObject.getJSONObject("res");
                    cmd = jsonObject.getInt("i");

                    if (jsonRes.getInt("code") != 1) {
                        continue;
                    }

                    // Fresh lists are made for each successful entry and set on the result at the
                    // end of the iteration, even when data is null or the command is not 6; such
                    // an entry yields four empty lists.
                    ArrayList<ClassInfo> entranceInfos = new ArrayList<ClassInfo>();
                    ArrayList<BlockInfo> blockInfos = new ArrayList<BlockInfo>();
                    ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
                    ArrayList<ClassInfo> classInfos = new ArrayList<ClassInfo>();

                    if (!jsonRes.isNull("data") && cmd == 6) {
                        JSONObject data = jsonRes.getJSONObject("data");
                        if (data != null) {
                            int size = 0;
                            if (!data.isNull("entranceList")) {
                                JSONArray jarray = data.getJSONArray("entranceList");
                                size = jarray.length();
                                int index = 0;
                                for (; index < size; index++) {
                                    JSONObject item = jarray.getJSONObject(index);
                                    ClassInfo info = new ClassInfo();
                                    if (!item.isNull("id")) {
                                        info.setClassId(item.getInt("id"));
                                    }
                                    if (!item.isNull("id")) {
                                        info.setClassId(item.getInt("id"));
                                    }
                                    if (!item.isNull("imageurl")) {
                                        info.setIconUrl(item.getString("imageurl"));
                                    }
                                    if (!item.isNull("name")) {
                                        info.setClassName(item.getString("name"));
                                    }
                                    // Type 1 marks an entrance tile, so it can share ClassInfo
                                    // with class items, which get type 2.
                                    info.setType(1);

                                    entranceInfos.add(info);
                                }
                            }
                            // extEntranceList is a single object, not an array.
                            if (!data.isNull("extEntranceList")) {

                                JSONObject topicItem = data.getJSONObject("extEntranceList");
                                ClassInfo infoTopic = new ClassInfo();
                                if (!topicItem.isNull("id")) {
                                    infoTopic.setClassId(topicItem.getInt("id"));
                                }
                                if (!topicItem.isNull("imageurl")) {
                                    infoTopic.setIconUrl(topicItem.getString("imageurl"));
                                }
                                if (!topicItem.isNull("name")) {
                                    infoTopic.setClassName(topicItem.getString("name"));
                                }
                                // The extended entrance takes the last tile's slot: entrances [A,
                                // B, C, D] become [A, B, C, ext]. With no entrances, it is
                                // dropped.
                                if (entranceInfos.size() > 0) {
                                    entranceInfos.remove(entranceInfos.size() - 1);
                                    entranceInfos.add(infoTopic);
                                }

                            }
                            // title
                            if (!data.isNull("titleList")) {
                                JSONObject itemTitle = data.getJSONObject("titleList");
                                String key;
                                // an incomplete title list aborts parsing of the whole response
                                if (itemTitle.isNull("order") || itemTitle.isNull("title")) {
                                    // Returning here skips the setters and setOk below, so the
                                    // result keeps whatever it held before this entry.
                                    return;
                                }
                                JSONArray order = itemTitle.getJSONArray("order");
                                JSONObject titleList = itemTitle.getJSONObject("title");
                                // Blocks follow the server's order list, and any key other than
                                // appList or classList, or any key without a title, is skipped.
                                // For example, order [classList, x, appList] with both titles
                                // present gives blocks classList then appList.
                                for (int index = 0; index < order.length(); index++) {
                                    key = order.getString(index);
                                    if ("appList".equals(key) || "classList".equals(key)) {
                                        if (!titleList.isNull(key)) {
                                            BlockInfo blockItem = new BlockInfo();
                                            blockItem.setKey(key);
                                            blockItem.setTitle(titleList.getString(key));
                                            blockInfos.add(blockItem);
                                        }
                                    }
                                }
                            }

                            if (!data.isNull("appList")) {
                                JSONArray apparray = data.getJSONArray("appList");
                                int iSize = apparray.length();
                                for (int j = 0; j < iSize; j++) {
                                    JSONObject jsonArrayListid = apparray.getJSONObject(j);
                                    // Each app is built with 0 and then populated in place from
                                    // its JSON object.
                                    AppInfo appInfo = new AppInfo(0);
                                    AppInfo.populateFromJson(appInfo, jsonArrayListid);
                                    appInfos.add(appInfo);
                                }
                            }
                            if (!data.isNull("classList")) {
                                JSONArray classArray = data.getJSONArray("classList");
                                int iSize = classArray.length();
                                for (int j = 0; j < iSize; j++) {
                                    JSONObject jsonArrayListid = classArray.getJSONObject(j);
                                    ClassInfo classInfo = new ClassInfo();
                                    // Class items use the classid, classname and classicon keys,
                                    // unlike the id, name and imageurl keys of entrance tiles.
                                    if (!jsonArrayListid.isNull("classid")) {
                                        classInfo.setClassId(jsonArrayListid.getInt("classid"));
                                    }

                                    if (!jsonArrayListid.isNull("classname")) {
                                        classInfo.setClassName(jsonArrayListid.getString("classname"));
                                    }

                                    if (!jsonArrayListid.isNull("recommendText")) {
                                        // recommendText is stored through setRecommendAppName.
                                        classInfo.setRecommendAppName(jsonArrayListid.getString("recommendText"));
                                    }
                                    if (!jsonArrayListid.isNull("classicon")) {
                                        classInfo.setIconUrl(jsonArrayListid.getString("classicon"));
                                    }
                                    classInfo.setType(2);

                                    classInfos.add(classInfo);
                                }
                            }

                        }

                    }
                    // Set once per successful entry, so with several such entries the last one
                    // wins.
                    responseObj.setEntranceInfos(entranceInfos);
                    responseObj.setBlockInfos(blockInfos);
                    responseObj.setAppInfos(appInfos);
                    responseObj.setClassInfos(classInfos);
                }
                // Set whenever the JSON parses, even if every entry failed; an early return or a
                // JSONException skips it.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
