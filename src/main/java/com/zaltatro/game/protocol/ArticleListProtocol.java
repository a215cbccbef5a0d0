/*
 * Requests the article list for one game and splits the reply into four lists of Strategy objects:
 * headlines, news, infos and plays. fetchArticleList builds the GET query and passes an
 * ArticleListRequest and an ArticleListResponsePackage to RequestSender.send. The package then
 * decodes the stored bytes, checks the code and calls parseResponse, which builds each list
 * through parseArticles and stamps every article with the reply's server time. A RequestException
 * returns null; any JSON failure is swallowed, so a returned response can have its ok flag unset
 * and some lists null.
 */
package com.zaltatro.game.protocol;

import android.text.TextUtils;

import com.zaltatro.game.base.common.AppLogger;
import com.zaltatro.game.base.common.RequestException;
import com.zaltatro.game.base.network.RequestPackage;
import com.zaltatro.game.base.network.RequestSender;
import com.zaltatro.game.base.network.ResultFlag;
import com.zaltatro.game.entity.Strategy;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListProtocol {

    public ArticleListProtocol() {
    }

    public ArticleListResponse fetchArticleList(long gameid) {
        Hashtable hashtable = new Hashtable();
        hashtable.put("r", "PlayModule/ArticleList");
        hashtable.put("platform", Integer.valueOf(1));
        hashtable.put("gameid", Long.valueOf(gameid));
        // Hashtable rejects null values, so getSignKey must return non-null or put throws
        // NullPointerException.
        hashtable.put("sign", CommonUtils.getSignKey());
        ArticleListRequest request = new ArticleListRequest();
        ResponsePackage responsePackage = new ArticleListResponsePackage();
        ArticleListResponse response = new ArticleListResponse();
        request.setParams(hashtable);
        try {
            RequestSender.send(request, responsePackage);
            // Parsing runs on the calling thread after send returns, filling the response object
            // in place rather than returning a new one.
            responsePackage.getResponseData(response);
        } catch (RequestException e) {
            return null;
        }
        return response;
    }

    /**
     * 文章列表返回解析
     */
    public void parseResponse(ArticleListResponse response, String str) throws JSONException {
        JSONObject jsonObject = new JSONObject(str);
        // stime is read before any array, so a reply without it throws and no list is filled at
        // all.
        long stime = jsonObject.getLong("stime");

        JSONObject data = jsonObject.getJSONObject("data");

        // The arrays are parsed and stored one at a time in this order; if "news" is missing,
        // getJSONArray throws after headlines is already set, leaving a response with headlines
        // but null news, infos and plays.
        response.setHeadlines(parseArticles(data.getJSONArray("headlines"),stime));
        response.setNews(parseArticles(data.getJSONArray("news"), stime));
        response.setInfos(parseArticles(data.getJSONArray("infos"), stime));
        response.setPlays(parseArticles(data.getJSONArray("plays"), stime));

        // Reached only after all four arrays are parsed, so the ok flag marks a complete result.
        response.setOk(true);

    }

    /**
     * Builds one Strategy per element; every element must carry title, intro, inserttime, newsid
     * and gameid, or JSONException aborts the whole array. A null array gives an empty list. The
     * result is typed List<Object> but holds only Strategy instances.
     */
    public List<Object> parseArticles(JSONArray articleArr,long stime) throws JSONException {
        List<Object> articles = new ArrayList<Object>();
        if (articleArr != null) {
            int articlesCount = articleArr.length();
            Strategy article;
            JSONObject tempObject;
            for (int i = 0; i < articlesCount; i++) {
                tempObject = articleArr.getJSONObject(i);
                article = new Strategy();
                article.setTitle(tempObject.getString("title"));
                article.setIntro(tempObject.getString("intro"));
                article.setInsertTime(tempObject.getString("inserttime"));
                article.setNewsId(tempObject.getLong("newsid"));
                article.setGameId(tempObject.getLong("gameid"));
                // Every article from one reply gets the same stime, so articles from the same
                // fetch share one server time.
                article.setServerTime(stime);
                articles.add(article);
            }
        }
        return articles;
    }

    private class ArticleListResponsePackage implements ResponsePackage<ArticleListResponse> {
        private byte[] responseBytes;

        public void setContext(byte[] data) {
            this.responseBytes = data;
        }

        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
        }

        public void onContentException(int netException, String url, int statusCode, byte[] content) {

        }

        @Override
        public void getResponseData(Object responseObject) {
            ArticleListResponse response = (ArticleListResponse) responseObject;
            // A null response, or null or empty bytes, skips parsing, so the message and all lists
            // stay null.
            if (response != null && this.responseBytes != null && this.responseBytes.length > 0) {
                try {
                    String respStr = new String(this.responseBytes, "utf-8");
                    AppLogger.logTagged("RequestGameStrategyTask", "respStr:" + respStr);
                    JSONObject object = new JSONObject(respStr);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    response.setMessage(message);
                    // Only a code string of exactly "1" reaches parseResponse; any other code sets
                    // just the message.
                    if (!TextUtils.isEmpty(code) && "1".equalsIgnoreCase(code)) {
                        parseResponse(response, respStr);
                    }

                } catch (Exception e) {
                }
            }
        }

        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }
    }

    private class ArticleListRequest extends RequestPackage {
        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getUrl() {
            return ApiUrls.getFullIndexUrl();
        }

        @Override
        public String getRequestType() {
            return "GET";
        }
    }

    /**
     * The four lists stay null until parseResponse sets them, so readers must allow null after a
     * failed or partial reply.
     */
    public static class ArticleListResponse extends ResultFlag {
        private String message;
        private List<Object> headlines;
        private List<Object> news;
        private List<Object> infos;
        private List<Object> plays;

        public ArticleListResponse() {
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<Object> getHeadlines() {
            return headlines;
        }

        public void setHeadlines(List<Object> headlines) {
            this.headlines = headlines;
        }

        public List<Object> getNews() {
            return news;
        }

        public void setNews(List<Object> news) {
            this.news = news;
        }

        public List<Object> getInfos() {
            return infos;
        }

        public void setInfos(List<Object> infos) {
            this.infos = infos;
        }

        public List<Object> getPlays() {
            return plays;
        }

        public void setPlays(List<Object> plays) {
            this.plays = plays;
        }

        /**
         * Null lists count as zero; for example 2 headlines, 3 news, null infos and 1 play give 2
         * + 3 + 0 + 1 = 6.
         */
        public int getTotalCount(){
            int count = 0;
            count += headlines==null ? 0: headlines.size();
            count += news==null ? 0: news.size();
            count += infos==null ? 0: infos.size();
            count += plays==null ? 0: plays.size();
            return count;
        }
    }


}
