package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.UnicomStatusResult;
import com.zaltatro.common.business.unicom.util.SimCardUtil;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * Asks the carrier server (setting {@code listen.unicom.url.status}) for the package status of a
 * phone number: a GET with the phone, the account token and the SIM's serial. Runs on the calling
 * thread.
 */
public class UnicomStatusProtocol {

    public static final ConfigKey URL = new ConfigKey("listen.unicom.url.status");

    private static final String TAG = "UnicomStatus";

    /** The server's answer; without one (no network, bad answer) a result with no result code. */
    public UnicomStatusResult query(String phone, String token) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("phone", phone == null ? "" : phone);
        params.put("token", token == null ? "" : token);
        params.put("simid", SimCardUtil.getSimId());
        StatusRequest request = new StatusRequest();
        request.setParams(params);
        StatusResponse response = new StatusResponse();
        try {
            NetworkClient.getInstance().request(request, response);
        } catch (Exception e) {
            LogUtil.d(TAG, "status query failed: " + e);
        }
        JSONObject json = new JSONObject();
        response.getResponseData(json);
        return UnicomStatusResult.fromJson(json);
    }

    static class StatusRequest extends RequestPackage {

        @Override
        public ConfigKey getConfigKey() {
            return URL;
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
            return TAG;
        }
    }

    static class StatusResponse implements ResponsePackage<JSONObject> {

        private String text;

        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        public void setContext(byte[] data) {
            text = new String(data, StandardCharsets.UTF_8);
        }

        /** Copies the answer's fields into the given JSONObject. */
        public void getResponseData(Object result) {
            if (text == null || !(result instanceof JSONObject)) {
                return;
            }
            try {
                JSONObject answer = new JSONObject(text);
                for (java.util.Iterator<String> keys = answer.keys(); keys.hasNext();) {
                    String key = keys.next();
                    ((JSONObject) result).put(key, answer.get(key));
                }
            } catch (JSONException e) {
                LogUtil.d(TAG, "bad answer: " + e);
            }
        }

        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
            LogUtil.d(TAG, url + " failed, status " + statusCode);
        }

        public void onContentException(int netException, String url, int statusCode, byte[] content) {
            LogUtil.d(TAG, url + " sent no JSON");
        }
    }
}
