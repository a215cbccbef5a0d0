package com.zaltatro.common.useraccount.protocol;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The user server's answer: {"status":1,"error_code":0,"data":{...}}; status 1 is success,
 * otherwise error_code says why. {@link #getResponseData(Object)} fills a JSONObject with the answer.
 */
public class UserServerResponse implements ResponsePackage<JSONObject> {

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
            JSONObject target = (JSONObject) result;
            for (java.util.Iterator<String> keys = answer.keys(); keys.hasNext();) {
                String key = keys.next();
                target.put(key, answer.get(key));
            }
        } catch (JSONException e) {
            LogUtil.d("UserServer", "bad answer: " + e);
        }
    }

    public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
        LogUtil.d("UserServer", url + " failed, status " + statusCode);
    }

    public void onContentException(int netException, String url, int statusCode, byte[] content) {
        LogUtil.d("UserServer", url + " sent no JSON");
    }
}
