/*
 * HTTP request that sends a caller-supplied string as a UTF-8 POST body; url, method and headers
 * are fixed at construction, and it has no query parameters.
 */
package com.zaltatro.ringtone.network;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.LogUtil;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**  
 * 文本请求体 
 */
public class RawBodyRequest extends RequestPackage {
    /**
     * Set through setBody, and it must be set before getPostRequestEntity is called for a body to
     * be sent.
     */
    protected String body;

    private String method = "";

    private String url = "";

    private Header[] headers;

    public RawBodyRequest(String url, String method, Header[] headers) {
        this.url = url;
        this.method = method;
        this.headers = headers;
    }
    
    @Override
    public String getGetRequestParams() {
        // Always empty; anything meant for the query string must be part of url.
        return "";
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        StringEntity entity = null;
        // A null or empty body yields a null entity rather than a zero-length one.
        if (!TextUtils.isEmpty(body)) {
            try {
                entity = new StringEntity(body, "utf-8");
            } catch (UnsupportedCharsetException e) {
                LogUtil.logException(e);
            }
        }
        return entity;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public String getRequestType() {
        return this.method;
    }

    @Override
    public String getRequestModuleName() {
        return "Ringtone";
    }

    @Override
    public Header[] getHttpHeaders() {
        return headers;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
