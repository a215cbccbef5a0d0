/*
 * Request package for ringtone calls, carrying the URL, HTTP method and headers from its
 * constructor and a parameter map set later through setParams. The same map feeds both encodings:
 * a form body for POST through getPostRequestEntity and a query string for GET through
 * getGetRequestParams. The network client decides which one it reads from getRequestType.
 */
package com.zaltatro.ringtone.network;

import com.zaltatro.common.network.protocol.RequestPackage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class RingtoneRequestPackage extends RequestPackage {
    /**
     * Stays null until setParams is called, in which case both encoders return their empty result.
     */
    protected Map<String, Object> params;
    private String requestType = "";
    private String url = "";
    private Header[] headers;

    public RingtoneRequestPackage(String url, String requestType, Header[] headers) {
        this.url = url;
        this.requestType = requestType;
        this.headers = headers;
    }

    /**
     * Every value is cast to String, so a map value of any other type throws ClassCastException
     * here; an encoding failure returns null instead of throwing.
     */
    @Override
    public HttpEntity getPostRequestEntity() {

        UrlEncodedFormEntity encodedEntity;

        if (params == null || params.size() < 0) {
            return null;
        }

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            nvps.add(new BasicNameValuePair(key, (String) params.get(key)));
        }

        try {
            encodedEntity = new UrlEncodedFormEntity(nvps);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodedEntity = null;
        }

        return encodedEntity;
    }

    @Override
    public String getGetRequestParams() {

        if (params == null || params.size() < 0) {
            return "";
        }

        // Values are URL-encoded as UTF-8, e.g. {a=1, b=x y} gives "?a=1&b=x+y" in hash order.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("?");

        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // String.valueOf turns a null value into the text "null", so {a=null} yields
                // "?a=null".
                sBuilder.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"))
                        .append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Drops the trailing "&"; with an empty map it drops the lone "?" instead, so the result
        // is "".
        sBuilder.deleteCharAt(sBuilder.length() - 1);

        return sBuilder.toString();
    }

    @Override
    public String getRequestModuleName() {
        return "Ringtone";
    }

    @Override
    public Header[] getHttpHeaders() {
        return headers;
    }

    @Override
    public String getRequestType() {
        return requestType;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setParams(Map<String, Object> mParams) {
        this.params = mParams;
    }

}
