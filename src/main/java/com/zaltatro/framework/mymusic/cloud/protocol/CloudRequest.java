package com.zaltatro.framework.mymusic.cloud.protocol;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * One GET request of the cloud list service: sends the parameters to the address of the config
 * key and hands back the "data" of an answer whose status is 1, else null.
 */
public class CloudRequest extends RequestPackage implements ConfigKeyProvider {

    private final ConfigKey configKey;
    private RequestTiming requestTiming;

    public CloudRequest(ConfigKey configKey, Hashtable<String, Object> params) {
        this.configKey = configKey;
        setParams(params);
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
        return "CloudList";
    }

    @Override
    public ConfigKey getConfigKey() {
        return configKey;
    }

    RequestTiming getRequestTiming() {
        return requestTiming;
    }

    public Object send() {
        JSONObject json = sendForAnswer();
        return json != null && json.optInt("status") == 1 ? json.opt("data") : null;
    }

    /** The whole answer (its status and data), or null when the request or its JSON failed. */
    JSONObject sendForAnswer() {
        final String[] body = new String[1];
        NetworkClient client = NetworkClient.getInstance();
        try {
            client.request(this, new ResponsePackage<Object>() {
                public ResponseType getResponseType() {
                    return ResponseType.JSON;
                }

                public void setContext(byte[] data) {
                    try {
                        body[0] = new String(data, "UTF-8");
                    } catch (Exception e) {
                    }
                }

                public void getResponseData(Object result) {
                }

                public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
                }

                public void onContentException(int netException, String url, int statusCode, byte[] content) {
                }
            });
            return new JSONObject(body[0]);
        } catch (Exception e) {
            LogUtil.d("CloudRequest", "request failed: " + e);
            return null;
        } finally {
            requestTiming = client.getRequestTiming();
        }
    }
}
