/*
 * Fetches singers related to a search keyword and fills a SearchBaseResult with them.
 * searchRelativeInfo builds a GET request carrying the keyword, platform and version. It runs the
 * request synchronously through the shared NetworkClient, with a handler that keeps the body as
 * UTF-8 text, and then parses that text into the result. Both inner classes are non-static and
 * read the outer context, so they must be created from an instance that was built with a Context.
 */
package com.zaltatro.framework.netmusic.search2;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.framework.netmusic.search.SearchBaseResult;
import com.zaltatro.framework.netmusic.search.SearchResultItem;
import com.zaltatro.android.app.config.AppConfigKeys;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索歌手相关API
 */
public class RelativeInfoApi {

    /**
     * Read by the RelativeInfoRequest constructor for the platform and version parameters.
     */
    private Context context;

    public RelativeInfoApi(Context context) {
        this.context = context;
    }

    /**
     * 搜索歌手相关
     */
    public SearchBaseResult searchRelativeInfo(String keyWord) {
        RelativeInfoRequest req = new RelativeInfoRequest(keyWord);
        RelativeInfoResponseHandler resp = new RelativeInfoResponseHandler();
        SearchBaseResult relativeInfo = new SearchBaseResult();
        try {
            NetworkClient httpClient = NetworkClient.getInstance();
            httpClient.request(req, resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parses whatever text setContext stored, even after a request exception that was only
        // logged. If no body arrived, the result comes back as constructed, with default status
        // and no items.
        resp.parseRelativeInfo(relativeInfo);
        return relativeInfo;
    }

    public class RelativeInfoResponseHandler implements ResponsePackage<SearchBaseResult> {

        private String responseText;

        @Override
        public void getResponseData(Object responseData) {
            SearchBaseResult respData = (SearchBaseResult) responseData;
            parseRelativeInfo(respData);
        }

        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
        }

        public void onContentException(int netException, String url, int statusCode, byte[] content) {
        }

        /**
         * Decodes the body as UTF-8 and keeps it; parseRelativeInfo reads this stored text later.
         */
        public void setContext(byte[] data) {
            try {
                responseText = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Copies status, errcode and error, and reads data.priortype and data.singer only when
         * status is non-zero. A missing data object or singer array throws JSONException, which is
         * logged. Items added before such a failure stay in the result.
         */
        public void parseRelativeInfo(SearchBaseResult response) {
            if (!TextUtils.isEmpty(responseText)) {
                try {
                    JSONObject respJson = new JSONObject(responseText);
                    response.setStatus(respJson.optInt("status"));
                    response.setErrcode(respJson.optInt("errcode"));
                    response.setError(respJson.optString("error"));
                    if (response.getStatus() != 0) {
                        JSONObject dataJson = respJson.getJSONObject("data");
                        response.setPriorType(dataJson.optInt("priortype"));
                        JSONArray singersJson = dataJson.getJSONArray("singer");
                        if (singersJson != null && singersJson.length() > 0) {
                            // Each singer becomes one item. singerid fills both the id and the
                            // singer id, and singername fills both the name and the singer name.
                            // The type comes from the data-level priortype, so every item from one
                            // response has the same type.
                            for (int i = 0; i < singersJson.length(); i++) {
                                SearchResultItem relative = new SearchResultItem();
                                JSONObject singerJson = singersJson.getJSONObject(i);
                                relative.setSingerId(singerJson.optInt("singerid"));
                                relative.setId(singerJson.optInt("singerid"));
                                relative.setSingerName(singerJson.optString("singername"));
                                relative.setImageUrl(singerJson.optString("imgurl"));
                                relative.setSongCount(singerJson.optInt("songcount"));
                                relative.setAlbumCount(singerJson.optInt("albumcount"));
                                relative.setMvCount(singerJson.optInt("mvcount"));
                                relative.setType(dataJson.optInt("priortype"));
                                relative.setName(singerJson.optString("singername"));
                                response.getItems().add(relative);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }
    }

    public class RelativeInfoRequest extends RequestPackage implements ConfigKeyProvider {

        /**
         * The keyword is encoded with UTF-8 through UrlEncoder before it is stored. All three
         * parameters go into mParams for the GET request.
         */
        public RelativeInfoRequest(String keyWord) {
            mParams = new Hashtable<String, Object>(3);
            mParams.put("keyword", UrlEncoder.urlEncode(keyWord, "UTF-8"));
            mParams.put("plat", NetworkUtils.getPlatform(context));
            mParams.put("version", NetworkUtils.getVersion(context));
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        /**
         * The endpoint is read from ConfigManager under SEARCH_RELATIVE_INFO on each call.
         */
        public String getUrl() {
            return ConfigManager.getInstance().getString(AppConfigKeys.SEARCH_RELATIVE_INFO);
        }

        public String getRequestType() {
            return "GET";
        }

        public String getRequestModuleName() {
            return "SearchRelativeInfo";
        }
    }
}
