/*
 * Sends a GET carrying only the platform parameter and keeps the reply's raw bytes. After the
 * call, it parses them: on status "1" it picks one entry of data.info at random, puts its keyword
 * in the result and saves it to ConfigManager. An empty list saves the app's default search-bar
 * text instead. A network exception returns null; otherwise the result is returned whatever
 * parsing found.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.text.TextUtils;

import com.zaltatro.android.R;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the hot keyword shown in the search bar and stores it in com.zaltatro.common.config.ConfigManager.
 */
public class SearchBarKeywordProtocol {

    /**
     * @Des: 获取搜索栏热门搜索关键字
     */
    public SearchBarKeywordResult fetchHotKeyword() {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        SearchBarKeywordRequest request = new SearchBarKeywordRequest();
        SearchBarKeywordResponse response = new SearchBarKeywordResponse();
        params.put("plat", NetworkUtils.getPlatform(KGCommonApplication.getContext()));
        // Parameters are attached through setParams after construction, since the request class
        // builds none itself.
        request.setParams(params);
        SearchBarKeywordResult result = new SearchBarKeywordResult();
        try {
            NetworkClient networkEngine = NetworkClient.getInstance();
            networkEngine.request(request, response);
        } catch (Exception e) {
            return null;
        }

        // getResponseData casts and calls handleResponse, which parses the stored bytes into the
        // result.
        response.getResponseData(result);
        return result;
    }

    public class SearchBarKeywordRequest extends RequestPackage implements ConfigKeyProvider {

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "SearchBarKeyWordProtocol";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.SEARCH_BAR_KEYWORD_URL;
        }
    }

    public class SearchBarKeywordResponse implements ResponsePackage<SearchBarKeywordResult> {

        /**
         * Kept undecoded until parsing; UTF-8 decoding happens in parseKeywordBody.
         */
        private byte[] rawBytes;

        @Override
        public void setContext(byte[] arg0) {
            rawBytes = arg0;
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        @Override
        public void getResponseData(Object arg0Object) {
            SearchBarKeywordResult arg0 = (SearchBarKeywordResult) arg0Object;handleResponse(arg0);
        }

        @Override
        public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {
        }

        @Override
        public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {
        }

        public void handleResponse(SearchBarKeywordResult respObj) {
            // The boolean from parsing is dropped, so callers see the outcome only through the
            // result's success flag and keyword.
            parseKeywordBody(respObj, rawBytes);
        }

        private boolean parseKeywordBody(SearchBarKeywordResult respObj, byte[] body) {
            boolean result = false;
            // An empty or null body returns without touching respObj, so its success flag keeps
            // its default.
            if (body == null || body.length == 0) {
                return result;
            }

            String rawJson = null;
            try {
                rawJson = new String(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return result;
            }

            if (respObj == null || TextUtils.isEmpty(rawJson)) {
                return result;
            }

            // JSON 解析
            try {
                JSONObject json = new JSONObject(rawJson);
                if (json.getString("status") == null)
                    return result;

                // The status is compared as text, case-insensitively, against "1".
                if ("1".equalsIgnoreCase(json.getString("status"))) {
                    respObj.setSuccess(true);
                } else {
                    respObj.setSuccess(false);
                    return result;
                }
                JSONObject data = json.getJSONObject("data");
                JSONArray array = data.getJSONArray("info");
                if (array == null) {
                    return result;
                }

                int length = array.length();
                // For an empty list, the default string resource is saved to ConfigManager and
                // true is returned. The result's keyword is left unset while success stays true.
                if (length == 0) {
                    String tag = KGCommonApplication.getContext().getResources().getString(R.string.search_fragment_search_bar_default_name);
                    com.zaltatro.common.config.ConfigManager.getInstance().setSearchBarKeyword(tag);
                    return true;
                }

                //随机index
                int randomIndex = (int) (Math.random() * (length));

                JSONObject obj = array.getJSONObject(randomIndex);

                String keywordStr = obj.getString("keyword");
                respObj.setKeyword(keywordStr);

                // Reached only after the keyword is set on the result, so both hold the same
                // string.
                com.zaltatro.common.config.ConfigManager.getInstance().setSearchBarKeyword(keywordStr);

                result = true;

            } catch (Exception e) {
                // A missing data, info or keyword field lands here and flips success to false
                // after it was set true.
                respObj.setSuccess(false);
            }
            return result;

        }

    }

}
