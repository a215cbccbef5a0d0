package com.zaltatro.framework.share.link;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * Asks the share server (setting {@code listen.share.url.link}) for the web link of a shared song
 * or lyric image: a GET with the file name, hash, duration and the platform ("qzone", "sina",
 * "wechat", ...); the answer is {"status":1,"url":"..."}. Runs on the calling thread.
 */
public class ShareLinkFetcher {

    public static final ConfigKey URL = new ConfigKey("listen.share.url.link");

    private static final String TAG = "ShareLinkFetcher";

    /** code 0: url is the link; 1: no network; 2: the server gave no link; 3: the request failed. */
    public static class ShareLink {
        public int code;
        public String url;

        ShareLink(int code, String url) {
            this.code = code;
            this.url = url;
        }
    }

    public ShareLink fetch(String fileName, String hash, long duration, String via) {
        if (!NetworkUtils.isNetworkAvailable()) {
            return new ShareLink(1, null);
        }
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("filename", com.zaltatro.common.utils.UrlEncoder.encode(fileName));
        params.put("hash", hash == null ? "" : hash);
        params.put("duration", duration);
        params.put("via", via);
        LinkRequest request = new LinkRequest();
        request.setParams(params);
        LinkResponse response = new LinkResponse();
        try {
            NetworkClient.getInstance().request(request, response);
        } catch (Exception e) {
            LogUtil.d(TAG, "link request failed: " + e);
            return new ShareLink(3, null);
        }
        try {
            JSONObject answer = new JSONObject(response.text);
            String url = answer.optString("url");
            return answer.optInt("status") == 1 && url.length() > 0 ? new ShareLink(0, url) : new ShareLink(2, null);
        } catch (JSONException e) {
            return new ShareLink(2, null);
        }
    }

    static class LinkRequest extends RequestPackage {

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

    static class LinkResponse implements ResponsePackage<JSONObject> {

        String text = "";

        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        public void setContext(byte[] data) {
            text = new String(data, StandardCharsets.UTF_8);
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
