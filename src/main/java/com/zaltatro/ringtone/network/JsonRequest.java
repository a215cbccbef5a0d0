package com.zaltatro.ringtone.network;

import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.LogUtil;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * Json请求体
 */
public class JsonRequest extends RequestPackage {

    /**
     * Set through setParams and read only when the body is built.
     */
    protected Map<String, Object> params;

    private String method = "";

    private String url = "";

    private Header[] headers;

    public JsonRequest(String url, String method, Header[] headers) {
        this.url = url;
        this.method = method;
        this.headers = headers;
    }

    @Override
    public String getGetRequestParams() {
        return "";
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        StringEntity entity = null;
        // Null params give a null entity; an empty map gives the body {}.
        if (params != null && params.size() >= 0) {
            String postData = toJson(params, true);
            try {
                entity = new StringEntity(postData, "utf-8");
            } catch (UnsupportedCharsetException e) {
                LogUtil.logException(e);
            }
        }
        return entity;
    }

    /**
     * Builds a flat JSON object by hand from each value's toString(). Each value is quoted, unless
     * outBrackets is true and the text starts with "[" and ends with "]", in which case it is
     * inserted raw. For example, a=1 and b=[2,3] give {"a":"1","b":[2,3]}. Quotes and backslashes
     * inside quoted values are escaped.
     */
    private String toJson(Map<String, Object> params, boolean outBrackets) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");

        Set<String> names = params.keySet();
        for (String name : names) {
            // Each value must be non-null, since toString is called on it.
            if (outBrackets && params.get(name).toString().startsWith("[")
                            && params.get(name).toString().endsWith("]")) {
                builder.append("\"").append(name).append("\":")
                                .append(escapeUnicode(params.get(name).toString()))
                                .append(",");
            } else {
                // Quotes and backslashes are escaped before escapeUnicode runs, so the backslash
                // that escapeUnicode inserts is not doubled.
                builder.append("\"").append(name).append("\":\"")
                                .append(escapeUnicode(params.get(name).toString()
                                                .replace("\\", "\\\\").replace("\"", "\\\"")))
                                .append("\"").append(",");
            }
        }

        builder.append("}");

        // Removes the comma left after the last member; with no members the text is already {}.
        String result = builder.toString().replace(",}", "}");
        return result;
    }

    private String escapeUnicode(String puretext) {
        StringBuffer escapedStr = new StringBuffer();
        for (int i = 0; i < puretext.length(); i++) {
            char ch = puretext.charAt(i);
            // 不对ascii字符进行编码
            if (ch >= 0x4e00 && ch <= 0x29FA5) {
                escapedStr.append("\\u").append(Integer.toHexString(ch));
            } else {
                escapedStr.append(ch);
            }
        }

        return escapedStr.toString();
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
