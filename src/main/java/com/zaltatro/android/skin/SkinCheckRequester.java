/*
 * Asks the server for the time stamp of the latest skin update and returns it in a
 * SkinCheckResult. requestSkinCheck pairs a GET SkinCheckRequest carrying the platform parameter
 * with a SkinCheckResponse and passes both to NetworkClient. The response keeps the raw body from
 * setContext, and parseResult later reads that text as JSON, so setContext has to run before
 * getResponseData. Each failure along the way ends in a result whose time is 0.
 */
package com.zaltatro.android.skin;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端检查皮肤更新
 */
public class SkinCheckRequester {

    /**
     * Never returns null. An exception from the request or from parsing yields a fresh result with
     * time 0, and SkinOnlineFragment treats only a time above 0 as a new update.
     */
    public SkinCheckResult requestSkinCheck() {
        SkinCheckResult result = null;
        SkinCheckRequest req = new SkinCheckRequest();
        ResponsePackage resp = new SkinCheckResponse();
        try {
            NetworkClient.getInstance().request(req, resp);
            result = new SkinCheckResult();
            resp.getResponseData(result);
        } catch (Exception e) {
            e.printStackTrace();
            result = new SkinCheckResult();
            result.time = 0;
        }

        return result;
    }

    class SkinCheckRequest extends RequestPackage {

        public SkinCheckRequest() {
            initParams();
        }

        private void initParams() {
            params = new Hashtable<>();
            // The single query parameter is plat, taken from the application context.
            params.put("plat", NetworkUtils.getPlatform(KGCommonApplication.getContext()));
        }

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
            return " SkinCheckUpdate";
        }

        @Override
        public ConfigKey getConfigKey() {
            // The endpoint comes from this config key rather than a fixed URL, and the GET carries
            // no body.
            return AppConfigKeys.SKIN_CHECK_UPDATE_URL;
        }
    }

    class SkinCheckResponse implements ResponsePackage<SkinCheckResult> {

        private String responseText;

        @Override
        public void getResponseData(Object result) {
            parseResult((SkinCheckResult) result);
        }

        @Override
        public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {
        }

        @Override
        public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {
        }

        @Override
        public void setContext(byte[] respData) {
            // Null or empty bytes leave responseText as it was, so parsing then fails and time
            // falls back to 0.
            if (respData != null && respData.length > 0) {
                responseText = new String(respData);
            }
        }

        /**
         * Example: {"status":1,"time":1700} sets time to 1700, and status 0 leaves time untouched.
         * A missing key or unreadable text is caught and sets time to 0.
         */
        public void parseResult(SkinCheckResult result) {
            try {
            	JSONObject jsonStr=new JSONObject(responseText);
            	if(jsonStr.getInt("status")==1){
            		result.time = jsonStr.getLong("time");
            	}
            } catch (JSONException e) {
                e.printStackTrace();
                result.time = 0;
            } catch (Exception e) {
                e.printStackTrace();
                result.time = 0;
            }
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

    }
}
