package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.ProxyResult;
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
 * A request to the carrier package server: {@link #request} sends a GET to a setting's address
 * and gives the JSON answer (empty without one). {@link #queryUnicom} asks for the package of a
 * phone number at the status address ({@code listen.unicom.url.status}). Runs on the calling
 * thread.
 */
public class UnicomProtocol {

    private static final String TAG = "UnicomProtocol";

    /** The package of the phone; the token and SIM are sent when given. */
    public ProxyResult queryUnicom(String token, String phone, String simId, boolean detail) {
        return ProxyResult.fromJson(request(UnicomStatusProtocol.URL, "token", token, "phone", phone,
                "simid", simId, "detail", detail ? 1 : 0));
    }

    /** The server's answer to a GET with the given names and values; empty when there is none. */
    protected JSONObject request(ConfigKey key, Object... namesAndValues) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            params.put(String.valueOf(namesAndValues[i]), value == null ? "" : value);
        }
        CarrierRequest request = new CarrierRequest(key);
        request.setParams(params);
        CarrierResponse response = new CarrierResponse();
        try {
            NetworkClient.getInstance().request(request, response);
        } catch (Exception e) {
            LogUtil.d(TAG, key + " failed: " + e);
        }
        return response.answer;
    }

    static class CarrierRequest extends RequestPackage {

        private final ConfigKey key;

        CarrierRequest(ConfigKey key) {
            this.key = key;
        }

        @Override
        public ConfigKey getConfigKey() {
            return key;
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

    static class CarrierResponse implements ResponsePackage<JSONObject> {

        JSONObject answer = new JSONObject();

        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        public void setContext(byte[] data) {
            try {
                answer = new JSONObject(new String(data, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                LogUtil.d(TAG, "bad answer: " + e);
            }
        }

        public void getResponseData(Object result) {
        }

        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
            LogUtil.d(TAG, url + " failed, status " + statusCode);
        }

        public void onContentException(int netException, String url, int statusCode, byte[] content) {
            LogUtil.d(TAG, url + " sent no JSON");
        }
    }
}
