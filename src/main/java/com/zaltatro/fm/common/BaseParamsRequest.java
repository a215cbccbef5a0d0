/*
 * Turns an ordered list of string parameters into a slash-joined path suffix for GET requests and
 * adds session, user and API-key headers to each request. Subclasses supply the list through
 * setParams before the request is built.
 */
package com.zaltatro.fm.common;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.fm.prefs.MessagePrefs;
import com.zaltatro.fm.util.ApiKeyUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.ParseException;

/**
 * @functionDesc 请求参数类
 */
public abstract class BaseParamsRequest extends RequestPackage {

    /**
     * These are ordered path segments. The field is null until setParams is called, and the list
     * is kept by reference, so later changes to it appear in the next suffix built.
     */
    protected ArrayList<String> params;

    public BaseParamsRequest() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getGetRequestParams() {
        // GET parameters are sent only as path segments; no query string is produced here.
        return buildPathSuffix();
    }

    public String buildPathSuffix() {
        StringBuilder pathSuffix = new StringBuilder();
        // Each segment gets a leading slash, so ["radio", "42"] yields "/radio/42". A null list
        // yields "", and so does an empty list, because the loop never runs. Segments are appended
        // as given, without encoding.
        if (params != null && params.size() >= 0) {
            for (String tempParam : params) {
                pathSuffix.append("/").append(tempParam);
            }
            return pathSuffix.toString();
        }
        return "";
    }

    /**
     * Sets the params.
     * @param params the new params
     */
    public void setParams(ArrayList<String> params) {
        this.params = params;
    }

    /*
     * (non-Javadoc)
     * @see com.zaltatro.common.network.protocol.RequestPackage#getHttpHeaders()
     */
    @Override
    public Header[] getHttpHeaders() {
        ArrayList<Header> headers = new ArrayList<Header>();
        // The session header is sent only when a non-empty session key is stored. Otherwise the
        // request carries just the user-key and API-key headers.
        if (!TextUtils.isEmpty(MessagePrefs.getPreferences().getSessionKey())) {
            headers.add(new SimpleHeader("X-Session-Key", MessagePrefs.getPreferences().getSessionKey()));
        }
        headers.add(new SimpleHeader("X-User-Key", ""));
        headers.add(new SimpleHeader("X-API-Key", ApiKeyUtils.getApiKey(KGCommonApplication.getContext())));
        return headers.toArray(new Header[headers.size()]);
    }

    /**
     * This Header holds a fixed name and value. getElements returns null rather than parsed
     * elements, so only the name and value carry data.
     */
    public class SimpleHeader implements Header {

        private String name;
        private String value;

        public SimpleHeader(String name, String value) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.name = name;
            this.value = value;
        }

        /*
         * (non-Javadoc)
         * @see org.apache.http.Header#getElements()
         */
        @Override
        public HeaderElement[] getElements() throws ParseException {
            return null;
        }

        /*
         * (non-Javadoc)
         * @see org.apache.http.Header#getName()
         */
        @Override
        public String getName() {
            return name;
        }

        /*
         * (non-Javadoc)
         * @see org.apache.http.Header#getValue()
         */
        @Override
        public String getValue() {
            return value;
        }

    }

}
