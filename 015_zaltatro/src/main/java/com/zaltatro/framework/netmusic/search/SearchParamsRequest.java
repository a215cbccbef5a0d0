/*
 * A GET request for the Search module that sends exactly the query table the caller passes in,
 * with its endpoint chosen through the SEARCH_PARAMS config key.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

/**
 * 使用传入参数的搜索请求
 */
public class SearchParamsRequest extends RequestPackage implements ConfigKeyProvider {

    public SearchParamsRequest(Hashtable<String, Object> mParams) {
        // The caller's table is kept by reference, not copied.
        requestParams = mParams;
    }

    @Override
    public String getRequestType() {
        return "GET";
    }

    @Override
    public String getRequestModuleName() {
        return "Search";
    }

    @Override
    public ConfigKey getConfigKey() {
        return AppConfigKeys.SEARCH_PARAMS;
    }

	@Override
	public HttpEntity getPostRequestEntity() {
		// No body is built, since the request type is GET.
		return null;
	}

}
