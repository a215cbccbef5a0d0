/*
 * Fetches a status object from the user-status URL with a GET request and parses the JSON reply
 * into a StatusResult. fetchStatus builds a StatusRequest from the given parameters and runs it
 * through NetworkClient with a StatusResponseHandler. It then asks the handler to fill a fresh
 * result from the text the handler stored.
 */
package com.zaltatro.android.musiczone;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.StringUtils;

import java.util.Hashtable;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 请求状态接口的帮助类
 */
public class StatusRequestHelper {

    public class StatusResult {
        public int status;
        public String error;
        public String message;
    }

    /**
     * 解析服务器返回的json
     */
    class StatusResponseHandler implements ResponsePackage<StatusResult> {
        private String responseText;

        public void onHeaderException(
                int netException, String url, int statusCode, Header[] headers) {
        }

        public void onContentException(
                int netException, String url, int statusCode, byte[] content) {
        }

        /**
         * Marks the reply as text, so it arrives as bytes through setContext.
         */
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        /**
         * Decodes the bytes as UTF-8. Null or empty data, or a failed decode, leaves responseText
         * null, and parseResult then fills nothing.
         */
        public void setContext(byte[] data) {
            if ((data != null) && (data.length > 0)) {
                try {
                    responseText = new String(data, "UTF-8");
                } catch (Exception e) {
                }
            }
        }

        public void parseResult(StatusResult result) {
            // Returning here leaves the result at its defaults: status 0, with error and message
            // null.
            if (result == null || TextUtils.isEmpty(responseText)) {
                return;
            }

            // getInt and getString throw on missing keys. The failure is passed on to the caller.
            try {
                JSONObject jsonObj = new JSONObject(responseText);
                result.status = jsonObj.getInt("status");
                result.error = jsonObj.getString("error");
                result.message = jsonObj.getString("msg");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void getResponseData(Object result) {
            parseResult((StatusResult) result);
        }
    }

    /**
     * 状态接口的请求
     */
    class StatusRequest extends RequestPackage {
        private Hashtable<String, String> params;

        public StatusRequest(Hashtable<String, String> params) {
            this.params = params;
        }

        public String getRequestModuleName() {
            return "User";
        }

        public String getRequestType() {
            return "GET";
        }

        /**
         * Builds a query string from every parameter, URL-encoding each value. For example, a=1
         * and b=2 give "?a=1&b=2", or "?b=2&a=1", since the order follows Hashtable iteration. An
         * empty table gives "". A null table would fail at params.size().
         */
        public String getGetRequestParams() {
            String requestParams = "";
            if (params.size() > 0) {
                StringBuilder str = new StringBuilder();

                str.append("?");
                // 设置所有参数
                Set<String> it = params.keySet();
                for (String key : it) {
                    str.append(key)
                            .append("=")
                            .append(StringUtils.urlEncode(params.get(key), "UTF-8"))
                            .append("&");
                }
                // 去掉最后的&
                str.deleteCharAt(str.length() - 1);

                requestParams = str.toString();
            }
            return requestParams;
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public Header[] getHttpHeaders() {
            return null;
        }

        public String getUrl() {
            // The URL comes from configuration under USER_STATUS_URL rather than being built here.
            return ConfigManager.getInstance().getConfig(AppConfigKeys.USER_STATUS_URL);
        }
    }

    /**
     * Not used by fetchStatus, which fills and returns a new instance for each call.
     */
    private StatusResult result = new StatusResult();

    /**
     * Parsing runs after engine.request returns, against the handler's stored text. A JSON error
     * or a missing key surfaces as a RuntimeException from this call.
     */
    public StatusResult fetchStatus(Hashtable<String, String> params) throws Exception {
        StatusResult result = new StatusResult();
        RequestPackage request = new StatusRequest(params);
        ResponsePackage response = new StatusResponseHandler();
        NetworkClient engine = NetworkClient.getInstance();
        engine.request(request, response);

        response.getResponseData(result);

        return result;
    }
}
