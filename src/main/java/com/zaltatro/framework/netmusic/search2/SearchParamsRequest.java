/*
 * GET request for the endpoint under AppConfigKeys.SEARCH_PARAMS, whose parameter table is
 * supplied whole by the caller.
 */
package com.zaltatro.framework.netmusic.search2;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

import com.zaltatro.android.app.config.AppConfigKeys;

public class SearchParamsRequest extends RequestPackage implements ConfigKeyProvider {

	public SearchParamsRequest(Hashtable<String, Object> params) {
		// Nothing is added, checked or encoded here, so the caller must put every needed parameter
		// into the table.
		this.params = params;
	}

	public String getRequestType() {
		return "GET";
	}

	public String getRequestModuleName() {
		return "Search";
	}

	public ConfigKey getConfigKey() {
		return AppConfigKeys.SEARCH_PARAMS;
	}

	public HttpEntity getPostRequestEntity() {
		return null;
	}
}
