/*
 * Loads one news article through command 30, sending the article id as newsid. The parser turns
 * the data object of a successful reply into a NewsInfo holding the content, id, title, insert
 * time as publish time, and an isNew flag.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.NewsInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取资讯详情
 */
public class NewsDetailRequest extends BaseRequest {
    /**
     * Ids appended per load call. The parser takes each reply's command id from this list by
     * position.
     */
    private ArrayList<Integer> sentCmds;

    public NewsDetailRequest() {
        sentCmds = new ArrayList<Integer>();
    }

    public NewsDetailResponse loadNewsDetail(long newsId) throws Exception {
        ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 30);
        params.put("newsid", newsId);
        cmdList.add(params);
        sentCmds.add(30);

        NewsDetailHttpRequest request = new NewsDetailHttpRequest();
        ResponsePackage handler = new NewsDetailResponseParser();
        NewsDetailResponse response = new NewsDetailResponse();
        request.setCmdList(cmdList);
        this.sendRequest(request, handler);
        handler.getResponseData(response);
        return response;
    }

    private class NewsDetailHttpRequest extends BatchRequest {
        @Override
        public String getUrl() {
            return ApiUrls.getGameCenterUrl();
        }
    }

    public static class NewsDetailResponse extends ResultInfo {
        private NewsInfo newsInfo;

        public NewsInfo getNewsInfo() {
            return newsInfo;
        }

        public void setNewsInfo(NewsInfo zoneInfos) {
            this.newsInfo = zoneInfos;
        }
    }

    private class NewsDetailResponseParser extends
            BaseResponseHandler<NewsDetailResponse> {

        @Override
        protected void parseResponse(NewsDetailResponse response,
                                     String rootJson) {
            try {
                JSONArray root = new JSONArray(rootJson);
                int len = root.length();
                for (int i = 0; i < len; i++) {
                    if (i >= sentCmds.size())
                        break;
                    // The command id comes from the sent list by position, not from the reply's i
                    // field, so replies must arrive in the order the ids were recorded.
                    int res = sentCmds.get(i);
                    JSONObject obj = root.getJSONObject(i);
                    JSONObject dataArray = obj.getJSONObject("res");
                    if (dataArray.getInt("code") == 1) {
                        if (res == 30) {
                            // getJSONObject throws a JSONException when data is absent or not an
                            // object, which ends parsing before setOk.
                            JSONObject dataObj = dataArray.getJSONObject("data");
                            if (dataObj != null) {
                                NewsInfo newsInfo = new NewsInfo();
                                // All five fields are required. A missing or mistyped key throws,
                                // and newsInfo is not set for that entry.
                                newsInfo.setContent(dataObj.getString("content"));
                                newsInfo.setNewsId(dataObj.getLong("newsid"));
                                newsInfo.setTitle(dataObj.getString("title"));
                                // inserttime is read as a long and stored as the publish time.
                                newsInfo.setPublishTime(dataObj.getLong("inserttime"));
                                newsInfo.setIsNew(dataObj.getInt("isNew"));
                                response.setNewsInfo(newsInfo);
                            }
                        }
                    }
                }
                // Reached when no JSONException occurs, whether or not any entry had code 1.
                response.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
