package com.zaltatro.fanxing.util;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A live-show request for the host's network client: its address, headers and form parameters. */
public class FxRequest extends RequestPackage {

    private final boolean post;
    private String url;
    private ConfigKey configKey;
    private Header[] headers;

    public FxRequest(boolean post) {
        this.post = post;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setConfigKey(ConfigKey key) {
        this.configKey = key;
    }

    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }

    @Override
    public String getUrl() {
        return url != null ? url : super.getUrl();
    }

    @Override
    public ConfigKey getConfigKey() {
        return configKey;
    }

    @Override
    public String getGetRequestParams() {
        return post ? "" : super.getGetRequestParams();
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        if (!post || params == null) {
            return null;
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            pairs.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
        }
        try {
            return new UrlEncodedFormEntity(pairs, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getRequestType() {
        return post ? "POST" : "GET";
    }

    @Override
    public String getRequestModuleName() {
        return "fanxing";
    }

    @Override
    public Header[] getHttpHeaders() {
        return headers;
    }
}
