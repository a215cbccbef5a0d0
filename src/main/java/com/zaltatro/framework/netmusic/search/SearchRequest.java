/*
 * Defines the GET request for the general search endpoint; its query parameters are the
 * caller-built table given to the constructor, and it adds none itself.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

/**
 * 搜索请求
 */
public class SearchRequest extends RequestPackage implements ConfigKeyProvider {

	public SearchRequest(Hashtable<String, Object> mParams) {
		// The caller's table is kept by reference, not copied.
		params = mParams;
	}

	
	@Override
	public HttpEntity getPostRequestEntity() {
		return null;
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
		return AppConfigKeys.SEARCH_URL;
	}

}
