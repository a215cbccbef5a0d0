/*
 * Describes the suggestion lookup as a GET request with no body, under module name Search and
 * config key SEARCH.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public class SearchHintRequest extends RequestPackage implements ConfigKeyProvider {

	public SearchHintRequest(Hashtable<String, Object> mParams) {
		// The caller's table itself is assigned, so later changes to that table are seen by this
		// request.
		params = mParams;
	}

	/**
	 * 获取Post请求的参数
	 */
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
		return AppConfigKeys.SEARCH;
	}

}
