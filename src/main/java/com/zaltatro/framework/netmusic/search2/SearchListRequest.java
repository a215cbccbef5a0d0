/*
 * GET request for the search endpoint under AppConfigKeys.SEARCH. Its parameters are written by
 * hand as a query string rather than a parameter table.
 */
package com.zaltatro.framework.netmusic.search2;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;

import com.zaltatro.android.app.config.AppConfigKeys;

public class SearchListRequest extends RequestPackage implements ConfigKeyProvider {

    private Context context = null;

    public SearchListRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getGetRequestParams() {
        StringBuffer sb = new StringBuffer();
        sb.append("?count=");
        sb.append(12);
        sb.append("&plat=" + NetworkUtils.getPlatform(context));
        return sb.toString();
    }

    public HttpEntity getPostRequestEntity() {

        return null;
    }

    public String getRequestType() {

        return "GET";
    }

    public String getRequestModuleName() {

        return "Search";
    }

    public ConfigKey getConfigKey() {

        return AppConfigKeys.SEARCH;
    }
}
