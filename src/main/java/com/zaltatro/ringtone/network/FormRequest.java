/*
 * HTTP request whose url, method and headers are fixed at construction, with parameters supplied
 * later through setParams. The same map is rendered as a query string by getGetRequestParams and
 * as an application/x-www-form-urlencoded body by getPostRequestEntity.
 */
package com.zaltatro.ringtone.network;

import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 表单请求体
 */
public class FormRequest extends RequestPackage {

    /**
     * Null until setParams is called; both renderers read it.
     */
    protected Map<String, Object> params;

    private String method = "";

    private String url = "";

    private Header[] headers;

    public FormRequest(String url, String method, Header[] headers) {
        this.url = url;
        this.method = method;
        this.headers = headers;
    }

    /**
     * Values are URL-encoded as UTF-8 from their string form, in map iteration order. For an empty
     * map, deleteCharAt removes the lone "?", so the result is "".
     */
    @Override
    public String getGetRequestParams() {
        // A null map falls through to the empty string below; any other map, including an empty
        // one, is built here.
        if (null != params && params.size() >= 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("?");
            Set<String> keys = params.keySet(); // 得到全部的key
            for (String key : keys) {
                try {
                    builder.append(key).append("=")
                            .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8")).append("&");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.logException(e);
                }
            }
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }
        return "";
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        UrlEncodedFormEntity entity = null;
        if (null != params && params.size() >= 0) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            for (String key : params.keySet()) {
                pairs.add(new BasicNameValuePair(key, params.get(key).toString()));
            }
            try {
                entity = new UrlEncodedFormEntity(pairs);
            } catch (UnsupportedEncodingException e) {
                LogUtil.logException(e);
            }
        }

        return entity;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getRequestType() {
        return method;
    }

    @Override
    public String getRequestModuleName() {
        return "Ringtone";
    }

    @Override
    public Header[] getHttpHeaders() {
        return headers;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
