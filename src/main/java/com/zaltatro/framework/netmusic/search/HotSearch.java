/*
 * Describes the hot-search GET request for the shared network layer. It sends no body, builds its
 * own query string instead of filling a parameter table, and points at the configured hot-search
 * URL under the "Search" module.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.NetworkUtils;

import org.apache.http.HttpEntity;

public class HotSearch extends RequestPackage implements ConfigKeyProvider {
	
	private Context context = null;
	public HotSearch(Context context)
	{
		this.context = context;
	}

	@Override
	public HttpEntity getPostRequestEntity() {
		return null;
	}

	@Override
	public String getGetRequestParams() {
		// The query is built by hand, so a platform value of 3 gives "?count=12&plat=3"; the count
		// of 12 is fixed.
		StringBuffer params = new StringBuffer();
		params.append("?count=12");
		params.append("&plat=" + NetworkUtils.getPlatform(context));
		return params.toString();
	}

	@Override
	public String getRequestType() {
		return "GET";
	}

	@Override
	public ConfigKey getConfigKey() {
		return AppConfigKeys.HOT_SEARCH_URL;
	}

	@Override
	public String getRequestModuleName() {
		return "Search";
	}

}
