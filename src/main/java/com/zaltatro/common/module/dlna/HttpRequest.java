package com.zaltatro.common.module.dlna;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** A request that came to the DLNA HTTP server: its line, headers and the body to read. */
public class HttpRequest {

    private final String method;
    private final String requestUri;
    /** The address's query (after '?'), empty when it has none. */
    private final String queryString;
    private final Map<String, String> headers = new HashMap<String, String>();
    private final InputStream in;

    /** Parses the request line and the headers (the text up to the blank line). */
    public HttpRequest(String head, InputStream in) {
        String[] lines = head.split("\r\n");
        String[] first = lines[0].split(" ");
        method = first[0];
        String uri = first.length > 1 ? first[1] : "/";
        int query = uri.indexOf('?');
        requestUri = query >= 0 ? uri.substring(0, query) : uri;
        queryString = query >= 0 ? uri.substring(query + 1) : "";
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toUpperCase(), lines[i].substring(colon + 1).trim());
            }
        }
        this.in = in;
    }

    public String getMethod() {
        return method;
    }

    public String getRequestUri() {
        return requestUri;
    }

    /** The value of the query's parameter of that name, still encoded, or null. */
    public String getParameter(String name) {
        for (String pair : queryString.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    /** The header's value (names compare without case), or null. */
    public String getHeader(String name) {
        return headers.get(name.toUpperCase());
    }

    /** Content-Length, -1 when the request gives none. */
    public long getContentLength() {
        String length = getHeader("Content-Length");
        try {
            return length == null ? -1 : Long.parseLong(length);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public InputStream getInputStream() {
        return in;
    }
}
