/*
 * Fetches the search bar's suggested keyword. fetchKeyword sends a GET request that carries the
 * device platform, and KeywordResponseParser keeps the raw bytes. On status 1 the parser picks one
 * keyword at random from the info array, stores it in the SearchKeywordResult and hands it to
 * CommonSettings. An empty info array sets a string resource as the search bar keyword instead.
 */
package com.zaltatro.framework.netmusic.search;

import android.text.TextUtils;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.NetworkClient.HttpRequestCallback;
import com.zaltatro.common.network.ProtocolResult.ResponseModeValue;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.settings.CommonSettings;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchKeywordProtocol {

    public SearchKeywordProtocol() {
    }

    /**
     * Returns null only when the request throws. Otherwise it returns a result whose keyword and
     * success stay at their defaults if the body was empty or could not be read.
     */
    public SearchKeywordResult fetchKeyword() {
        SearchKeywordResult resp = null;
        Hashtable<String, Object> param = new Hashtable<String, Object>();
        KeywordSearchRequest req = new KeywordSearchRequest();
        KeywordResponseParser rp = new KeywordResponseParser();
        // The platform comes from NetworkUtils.getPlatform with the application context, and it is
        // the only parameter sent.
        param.put("plat", NetworkUtils.getPlatform(KGCommonApplication.getAppContext()));
        req.setParams(param);
        resp = new SearchKeywordResult();
        try {
            NetworkClient kc = NetworkClient.getInstance();

            kc.request(req, rp);

        } catch (Exception e) {
            return null;
        }

        rp.parseResponse(resp);

        return resp;
    }

    /**
     * Keeps the body as bytes and decodes it only when parseResponse runs.
     */
    public class KeywordResponseParser implements ResponsePackage<SearchKeywordResult> {
        private byte[] responseData;

        @Override
        public void setResponseData(byte[] bytes) {
            responseData = bytes;
        }

        @Override
        public void onHeaderReceived(int netException, String url, int statusCode, Header[] headers) {
        }

        @Override
        public ResponseModeValue getResponseMode() {
            return ResponseModeValue.NORMAL;
        }

        @Override
        public void parseResponse(SearchKeywordResult t) {
            parseKeyword(t, responseData);
        }

        @Override
        public void onRequestError(int netException, String url, int statusCode, byte[] content) {
        }

        /**
         * Returns true once a status-1 reply with an info array has been handled, whether or not
         * it held keywords. It returns false for empty bytes, a null result object, another status
         * or any JSON error. An error after setSuccess(true) leaves success true, because
         * exceptions are swallowed.
         */
        private boolean parseKeyword(SearchKeywordResult resultObject, byte[] responseData) {
            boolean result = false;
            if (responseData != null && responseData.length != 0) {
                String jsonResult;
                try {
                    jsonResult = new String(responseData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return result;
                }
                if (resultObject != null && !TextUtils.isEmpty(jsonResult)) {
                    try {
                        JSONObject topJson = new JSONObject(jsonResult);
                        String status = topJson.getString("status");
                        if (status != null) {
                            // Status is compared with "1" ignoring case. Any other value marks
                            // failure and does not touch CommonSettings.
                            if (!"1".equalsIgnoreCase(topJson.getString("status"))) {
                                resultObject.setSuccess(false);
                            } else {
                                resultObject.setSuccess(true);

                                JSONObject dataJson = topJson.getJSONObject("data");
                                JSONArray linkJsonArray = dataJson.getJSONArray("info");
                                if (linkJsonArray != null) {
                                    // 把返回的结果存入resultObject
                                    int max = linkJsonArray.length();
                                    if (max == 0) {
                                        // An empty list sets a fixed string resource as the search
                                        // bar keyword. The result's keyword stays unset.
                                        CommonSettings.getInstance().setSearchBarKeyword(
                                                KGCommonApplication.getAppContext().getResources().getString(2131429647));
                                    } else {
                                        int min = 0;
                                        // 随机取一个关键词
                                        int num = (int) (Math.random() * (max - min) + min);
                                        if (num > max && num < min) {
                                            num = 0;
                                        }
                                        String keyword = linkJsonArray.getJSONObject(num).getString("keyword");
                                        resultObject.setKeyword(keyword);

                                        // The chosen keyword goes both to the result and to
                                        // CommonSettings.
                                        CommonSettings.getInstance().setSearchBarKeyword(keyword);
                                    }
                                    result = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            return result;
        }
    }

    /**
     * GET request with no body. Its parameters are supplied by fetchKeyword through setParams.
     */
    public class KeywordSearchRequest extends RequestPackage implements HttpRequestCallback {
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
        public RequestTag getRequestTag() {
            return CommonConstants.SEARCH_BAR_KEYWORD;
        }
    }
}
