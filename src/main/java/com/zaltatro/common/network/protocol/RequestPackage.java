package com.zaltatro.common.network.protocol;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * One request to a server, sent by the network client: the method, the address (a config key's
 * setting, or a full URL), the query parameters, the headers and, for a POST, the body.
 */
public abstract class RequestPackage {

    protected Hashtable<String, Object> params;

    /** The body of a POST request; null for none. */
    public abstract HttpEntity getPostRequestEntity();

    /** "GET" or "POST". */
    public abstract String getRequestType();

    /** The name of the module that sends the request, for logs and statistics. */
    public abstract String getRequestModuleName();

    /** The setting that holds the request's address; null when {@link #getUrl()} gives it. */
    public ConfigKey getConfigKey() {
        return null;
    }

    /** The address without the query: the setting of {@link #getConfigKey()}. */
    public String getUrl() {
        ConfigKey key = getConfigKey();
        return key == null ? null : ConfigManager.getInstance().getString(key);
    }

    public void setParams(Hashtable<String, Object> params) {
        this.params = params;
    }

    /** Sets parameters whose values are given plain: the query takes them URL-encoded (UTF-8). */
    public void setPlainParams(Hashtable<String, Object> plain) {
        Hashtable<String, Object> encoded = new Hashtable<String, Object>();
        for (String name : plain == null ? new Hashtable<String, Object>().keySet() : plain.keySet()) {
            encoded.put(name, encode(String.valueOf(plain.get(name))));
        }
        setParams(encoded);
    }

    public Hashtable<String, Object> getParams() {
        return params;
    }

    /**
     * The query appended to {@link #getUrl()}: "?name=value&..." built from the parameters, the
     * values as given (most requests encode their values themselves, some as GBK; what a value
     * still holds that a query can't carry, a space or a letter outside ASCII, is encoded), "&..."
     * when the address has a query already, "" without parameters.
     */
    public String getGetRequestParams() {
        if (params == null || params.isEmpty()) {
            return "";
        }
        String url = getUrl();
        StringBuilder query = new StringBuilder(url != null && url.indexOf('?') >= 0 ? "&" : "?");
        boolean first = true;
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (!first) {
                query.append('&');
            }
            first = false;
            query.append(encode(param.getKey())).append('=').append(encodeRest(String.valueOf(param.getValue())));
        }
        return query.toString();
    }

    /** Headers sent with the request besides the client's own; null for none. */
    public Header[] getHttpHeaders() {
        return null;
    }

    /** Percent-encodes the characters that a query can't carry; what is encoded already stays. */
    private static String encodeRest(String text) {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if (c > ' ' && c < 0x7f && "\"<>\\^`{|}&#".indexOf(c) < 0) {
                out.append(c);
            } else {
                out.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            }
        }
        return out.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
